/*
 * JUnit tests that drive user action recording and searching through SmartSwitchFacade. The first
 * test stores five LOGIN actions and checks the counts returned by name and date filters. The
 * other tests check that a null IP, a null or blank name, or a null type is rejected with
 * UserActionException. The counts only hold when the store has no other user actions beforehand,
 * because the search with no filters must return exactly five.
 */
package smart.smartswitch.user;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.SmartSwitchFacade;

public class UserActionTest {

    @Test
    public void testVisitor() throws SmartSwitchCoreException, ParseException {
        SmartSwitchFacade facade = new SmartSwitchFacade();
        // SimpleDateFormat is lenient by default, so a single-digit month such as "10/5/2013"
        // parses as 10 May 2013; getTime then gives the millisecond values passed as dates.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        Date date1 = formatter.parse("10/5/2013");
        Date date2 = formatter.parse("10/10/2013");
        Date date3 = formatter.parse("15/10/2013");
        Date date4 = formatter.parse("10/5/2014");

        // The first and fourth actions share a name and date, so the same name is stored twice;
        // the name filter below relies on that.
        facade.addUserAction("127.0.0.1", "Ana", date1.getTime(), UserActionType.LOGIN);
        facade.addUserAction("127.0.0.1", "Carlos", date2.getTime(), UserActionType.LOGIN);
        facade.addUserAction("127.0.0.1", "Daniel", date3.getTime(), UserActionType.LOGIN);
        facade.addUserAction("127.0.0.1", "Ana", date1.getTime(), UserActionType.LOGIN);
        facade.addUserAction("127.0.0.1", "Fernanda", date2.getTime(), UserActionType.LOGIN);

        Assert.assertEquals(5, facade.findUserActions(null, null, null, null).size());
        // Starting at date2 excludes the two actions at date1 and keeps the two at date2 plus the
        // one at date3, which is 3. That also shows the lower bound includes a date equal to
        // start.
        Assert.assertEquals(3, facade.findUserActions(null, date2.getTime(), date4.getTime(), null).size());
        // Starting at date1, the earliest stored date, keeps all five actions, so the lower bound
        // includes an exact match.
        Assert.assertEquals(5, facade.findUserActions(null, date1.getTime(), date4.getTime(), null).size());
        // The name filter becomes "%Ana%" and matches the two actions stored under that name.
        Assert.assertEquals(2, facade.findUserActions("Ana", null, null, null).size());
        Assert.assertEquals("Ana", facade.findUserActions("Ana", null, null, null).get(0).getName());
        Assert.assertEquals("127.0.0.1", facade.findUserActions("Ana", null, null, null).get(0).getIp());
        Assert.assertEquals("Carlos", facade.findUserActions("Carlos", null, null, null).get(0).getName());
        // The longer name is not contained in any stored name, so the "%...%" pattern finds
        // nothing even though the date range covers every action.
        Assert.assertTrue(facade.findUserActions("Ana Pereira", date1.getTime(), date4.getTime(), null).isEmpty());
    }

    @Test(expected = UserActionException.class)
    public void testIpInvalid() throws SmartSwitchCoreException, ParseException {
        SmartSwitchFacade facade = new SmartSwitchFacade();
        DateFormat formatter = new SimpleDateFormat("dd/mm/yyyy");

        // The parsed date only needs to be non-null here, because the call fails on an earlier
        // argument.
        Date date1 = formatter.parse("10/5/2013");

        // A null IP is the first check, so the exception is thrown before anything is persisted.
        facade.addUserAction(null, "Ana", date1.getTime(), UserActionType.LOGIN);
    }

    @Test(expected = UserActionException.class)
    public void testNameNull() throws SmartSwitchCoreException, ParseException {
        SmartSwitchFacade facade = new SmartSwitchFacade();
        DateFormat formatter = new SimpleDateFormat("dd/mm/yyyy");

        Date date1 = formatter.parse("10/5/2013");

        facade.addUserAction("127.0.0.1", null, date1.getTime(), UserActionType.LOGIN);
    }

    @Test(expected = UserActionException.class)
    public void testNameEmpty() throws SmartSwitchCoreException, ParseException {
        SmartSwitchFacade facade = new SmartSwitchFacade();
        DateFormat formatter = new SimpleDateFormat("dd/mm/yyyy");

        Date date1 = formatter.parse("10/5/2013");

        // A name made only of spaces trims to length 0 and is rejected like a null name.
        facade.addUserAction("127.0.0.1", "          ", date1.getTime(), UserActionType.LOGIN);
    }

    @Test(expected = UserActionException.class)
    public void testUserActionType() throws SmartSwitchCoreException, ParseException {
        SmartSwitchFacade facade = new SmartSwitchFacade();
        DateFormat formatter = new SimpleDateFormat("dd/mm/yyyy");

        Date date1 = formatter.parse("10/5/2013");

        // IP, name and date are valid, so the null type reaches the last check.
        facade.addUserAction("127.0.0.1", "Ana", date1.getTime(), null);
    }

}
