/*
 * Holds the single shared DeviceRegistrar in a public static field, which is null until assigned.
 */
package unnamed;

/**
 * Owner of the device registration listeners; one per process.
 */
public final class DeviceRegistrar {
    public static DeviceRegistrar instance;
}
