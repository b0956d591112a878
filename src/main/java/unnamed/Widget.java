package unnamed;

/**
 * What WidgetFactory makes and keeps; nothing more is known of it.
 */
public abstract class Widget {
}
