/*
 * A final Widget subclass that declares no members of its own.
 */
package unnamed;

final class WidgetZero extends Widget {
}
