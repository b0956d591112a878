/*
 * Checks, for each index 0 to 17, that WidgetFactory.createWidget with the Robolectric application
 * context returns an instance of exactly the class at that index of types, and leaves that same
 * object in WidgetFactory.widgets at the same index.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetFactoryTest {

    @Test
    public void createsAndKeepsTheWidgetOfEachType() {
        // Position i must hold the class the factory builds for index i.
        Class<?>[] types = {WidgetZero.class, WidgetOne.class, WidgetTwo.class, WidgetThree.class,
                WidgetFour.class, WidgetFive.class, WidgetSix.class, WidgetSeven.class, WidgetEight.class,
                WidgetNine.class, WidgetTen.class, WidgetEleven.class, WidgetTwelve.class,
                WidgetThirteen.class, WidgetFourteen.class, WidgetFifteen.class, WidgetSixteen.class,
                WidgetSeventeen.class};
        for (int i = 0; i < types.length; i++) {
            Widget w = WidgetFactory.createWidget(RuntimeEnvironment.getApplication(), i);
            assertEquals(types[i], w.getClass());
            assertSame(w, WidgetFactory.widgets[i]);
        }
    }
}
