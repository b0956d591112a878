/*
 * Each option has its own bit in fields. Every setter calls set before writing its value, so a
 * locked instance throws before anything changes. apply walks another instance's bits and replays
 * only those options through the same setters, which is why applying onto locked options throws
 * too. lock freezes an instance in place, and autoClone hands out a shallow, unlocked copy with
 * the same bits and values.
 */
package unnamed;

/**
 * The options of a request. Each setter records its flag, so isSet(flag) tells that the option was
 * given (8 = priority, 2048 = a transformation). Locked options can't change: autoClone() gives an
 * unlocked copy.
 */
public class RequestOptions implements Cloneable {
    private static final int SIZE_MULTIPLIER = 2;
    private static final int DISK_CACHE_STRATEGY = 4;
    /**
     * The flags are distinct powers of two, so they combine: priority plus centerCrop gives fields
     * 8 | 2048 = 2056, while isSet(4) still reads false.
     */
    static final int PRIORITY = 8;
    private static final int SKIP_MEMORY_CACHE = 256;
    static final int TRANSFORMATION = 2048;
    private int fields;
    float sizeMultiplier = 1f;
    DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
    Priority priority = Priority.NORMAL;
    // The engine keeps no memory cache, so every request skips it.
    boolean skipMemoryCache;
    // No caller sets an override size or a thumbnail: images decode at their own size.
    int overrideWidth = -1;
    int overrideHeight = -1;
    boolean isTransformationAllowed = true;
    boolean isLocked;

    public boolean isSet(int flag) {
        return (fields & flag) != 0;
    }

    private void set(int flag) {
        if (isLocked) {
            throw new IllegalStateException("Locked options can't change, use autoClone()");
        }
        // Bits are only ever added and nothing clears one, so an option stays marked as set even
        // if it is given its default value again.
        fields |= flag;
    }

    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        set(SIZE_MULTIPLIER);
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        set(DISK_CACHE_STRATEGY);
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestOptions priority(Priority priority) {
        set(PRIORITY);
        this.priority = priority;
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        set(SKIP_MEMORY_CACHE);
        skipMemoryCache = skip;
        return this;
    }

    // The ImageView draws the result by its own scale type; these record that one was chosen.
    public RequestOptions centerCrop() {
        set(TRANSFORMATION);
        return this;
    }

    public RequestOptions centerInside() {
        set(TRANSFORMATION);
        return this;
    }

    public RequestOptions fitCenter() {
        set(TRANSFORMATION);
        return this;
    }

    /** Takes over each option that other has set. */
    public RequestOptions apply(RequestOptions other) {
        if (other.isSet(SIZE_MULTIPLIER)) {
            sizeMultiplier(other.sizeMultiplier);
        }
        if (other.isSet(DISK_CACHE_STRATEGY)) {
            diskCacheStrategy(other.diskCacheStrategy);
        }
        if (other.isSet(PRIORITY)) {
            priority(other.priority);
        }
        if (other.isSet(SKIP_MEMORY_CACHE)) {
            skipMemoryCache(other.skipMemoryCache);
        }
        // Only the bit is carried over, since the three transformation setters store no value.
        if (other.isSet(TRANSFORMATION)) {
            set(TRANSFORMATION);
        }
        return this;
    }

    /**
     * Changes this instance and returns it, so a locked default can be shared by reference.
     */
    public RequestOptions lock() {
        isLocked = true;
        return this;
    }

    public RequestOptions autoClone() {
        try {
            RequestOptions copy = (RequestOptions) super.clone();
            // The copy keeps the fields bits, so isSet and apply on it still see every option the
            // original had set.
            copy.isLocked = false;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
