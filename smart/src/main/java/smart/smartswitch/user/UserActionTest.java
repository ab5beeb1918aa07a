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
        SmartSwitchFacade usermanager = new SmartSwitchFacade();
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        Date date1 = formatter.parse("10/5/2013");
        Date date2 = formatter.parse("10/10/2013");
        Date date3 = formatter.parse("15/10/2013");
        Date date4 = formatter.parse("10/5/2014");

        usermanager.addUserAction("127.0.0.1", "Ana", date1.getTime(), UserActionType.LOGIN);
        usermanager.addUserAction("127.0.0.1", "Carlos", date2.getTime(), UserActionType.LOGIN);
        usermanager.addUserAction("127.0.0.1", "Daniel", date3.getTime(), UserActionType.LOGIN);
        usermanager.addUserAction("127.0.0.1", "Ana", date1.getTime(), UserActionType.LOGIN);
        usermanager.addUserAction("127.0.0.1", "Fernanda", date2.getTime(), UserActionType.LOGIN);

        Assert.assertEquals(5, usermanager.findUserActions(null, null, null, null).size());
        Assert.assertEquals(3, usermanager.findUserActions(null, date2.getTime(), date4.getTime(), null).size());
        Assert.assertEquals(5, usermanager.findUserActions(null, date1.getTime(), date4.getTime(), null).size());
        Assert.assertEquals(2, usermanager.findUserActions("Ana", null, null, null).size());
        Assert.assertEquals("Ana", usermanager.findUserActions("Ana", null, null, null).get(0).getName());
        Assert.assertEquals("127.0.0.1", usermanager.findUserActions("Ana", null, null, null).get(0).getIp());
        Assert.assertEquals("Carlos", usermanager.findUserActions("Carlos", null, null, null).get(0).getName());
        Assert.assertTrue(usermanager.findUserActions("Ana Pereira", date1.getTime(), date4.getTime(), null).isEmpty());
    }

    @Test(expected = UserActionException.class)
    public void testIpInvalid() throws SmartSwitchCoreException, ParseException {
        SmartSwitchFacade usermanager = new SmartSwitchFacade();
        DateFormat formatter = new SimpleDateFormat("dd/mm/yyyy");

        Date date1 = formatter.parse("10/5/2013");

        usermanager.addUserAction(null, "Ana", date1.getTime(), UserActionType.LOGIN);
    }

    @Test(expected = UserActionException.class)
    public void testNameNull() throws SmartSwitchCoreException, ParseException {
        SmartSwitchFacade usermanager = new SmartSwitchFacade();
        DateFormat formatter = new SimpleDateFormat("dd/mm/yyyy");

        Date date1 = formatter.parse("10/5/2013");

        usermanager.addUserAction("127.0.0.1", null, date1.getTime(), UserActionType.LOGIN);
    }

    @Test(expected = UserActionException.class)
    public void testNameEmpty() throws SmartSwitchCoreException, ParseException {
        SmartSwitchFacade usermanager = new SmartSwitchFacade();
        DateFormat formatter = new SimpleDateFormat("dd/mm/yyyy");

        Date date1 = formatter.parse("10/5/2013");

        usermanager.addUserAction("127.0.0.1", "          ", date1.getTime(), UserActionType.LOGIN);
    }

    @Test(expected = UserActionException.class)
    public void testUserActionType() throws SmartSwitchCoreException, ParseException {
        SmartSwitchFacade usermanager = new SmartSwitchFacade();
        DateFormat formatter = new SimpleDateFormat("dd/mm/yyyy");

        Date date1 = formatter.parse("10/5/2013");

        usermanager.addUserAction("127.0.0.1", "Ana", date1.getTime(), null);
    }

}
