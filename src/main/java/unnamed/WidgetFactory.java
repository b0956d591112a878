/*
 * Builds widget instances by numeric type, from 0 to 17, and keeps the most recent one of each
 * type in a shared static array created on first use. Each call builds a new instance, stores it
 * in the slot for its type and returns that slot's value.
 */
package unnamed;

import android.content.Context;

public final class WidgetFactory extends FactoryBase {

    /**
     * Shared by all callers and never cleared. Slot i holds the last widget built for type i, or
     * null if none was built.
     */
    public static Widget[] widgets;

    public static Widget createWidget(Context context, int widgetType) {

        // The array is created on first use with 18 slots, one per case below, and without any
        // synchronization.
        if (widgets == null) {
            widgets = new Widget[18];
        }

        try {

            // Each valid type replaces its slot. For example, calling createWidget(context, 3)
            // twice returns two different objects, and the first is no longer held here.
            switch (widgetType) {
                case 0:
                    widgets[widgetType] = new WidgetZero();
                    break;
                case 1:
                    widgets[widgetType] = new WidgetOne(context);
                    break;
                case 2:
                    widgets[widgetType] = new WidgetTwo(context);
                    break;
                case 3:
                    widgets[widgetType] = new WidgetThree(context);
                    break;
                case 4:
                    widgets[widgetType] = new WidgetFour(context);
                    break;
                case 5:
                    widgets[widgetType] = new WidgetFive(context);
                    break;
                case 6:
                    widgets[widgetType] = new WidgetSix(context);
                    break;
                case 7:
                    widgets[widgetType] = new WidgetSeven(context);
                    break;
                case 8:
                    widgets[widgetType] = new WidgetEight(context);
                    break;
                case 9:
                    widgets[widgetType] = new WidgetNine(context);
                    break;
                case 10:
                    widgets[widgetType] = new WidgetTen(context);
                    break;
                case 11:
                    widgets[widgetType] = new WidgetEleven(context);
                    break;
                case 12:
                    widgets[widgetType] = new WidgetTwelve(context);
                    break;
                case 13:
                    widgets[widgetType] = new WidgetThirteen(context);
                    break;
                case 14:
                    widgets[widgetType] = new WidgetFourteen(context);
                    break;
                case 15:
                    widgets[widgetType] = new WidgetFifteen(context);
                    break;
                case 16:
                    widgets[widgetType] = new WidgetSixteen(context);
                    break;
                case 17:
                    widgets[widgetType] = new WidgetSeventeen(context);
                    break;

            }

        } catch (Throwable error) {
            // a failed construction leaves the slot as it was
        }

        // If construction threw, this returns whatever the slot held before, possibly null. A type
        // outside 0 to 17 matches no case and then fails here with ArrayIndexOutOfBoundsException.
        return widgets[widgetType];
    }
}
