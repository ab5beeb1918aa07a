/*
 * Checks Point distance against Math.sqrt by comparing string forms, which requires bit-identical
 * doubles.
 */
package smart.unifilar.util;

import org.junit.Assert;
import org.junit.Test;

public class PointTest {

    @Test
    public void test1() {
        // The differences are 2 and 8, so the squared distance is 4 + 64 = 68.
        Point p1 = new Point(2, -3);
        Point p2 = new Point(4, 5);
        Assert.assertEquals(Math.sqrt(68) + "", p1.getDistanciaFrom(p2) + "");
    }

    @Test
    public void test2() {
        Point p1 = new Point(0, 0);
        Point p2 = new Point(0, 0);
        Assert.assertEquals("0.0", p1.getDistanciaFrom(p2) + "");
    }

    @Test
    public void test3() {
        // The differences are 3 and 12, so the squared distance is 9 + 144 = 153.
        Point p1 = new Point(-2, 3);
        Point p2 = new Point(-5, -9);
        Assert.assertEquals(Math.sqrt(153) + "", p1.getDistanciaFrom(p2) + "");
    }

}
