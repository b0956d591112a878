package unnamed;

/**
 * Base of WidgetFactory; nothing more is known of it.
 */
public abstract class FactoryBase {
}
