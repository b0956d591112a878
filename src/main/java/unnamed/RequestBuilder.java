/*
 * Collects a model, options, a listener, a transition and optional thumbnails for one image load,
 * and turns them into a request only when into() is called. load() just records the model, while
 * into(ImageView) picks a transformation from the view's scale type and a target type before
 * handing off to into(Target). That method locks the options, builds a request tree through
 * buildRequestRecursive, which pairs main and thumbnail requests under coordinators, and registers
 * the target and the request with the RequestManager's trackers. Options start as the manager's
 * shared defaults and are cloned before the first change, and copy() gives a builder its own
 * options and transition.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

public class RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * A sentinel compared by equals in buildRequestRecursive: a thumbnail whose transition still
   * equals it takes the main request's transition instead.
   */
  private static final TransitionOptions<?, ?> DEFAULT_TRANSITION_OPTIONS = new NoTransition<>();
  protected static final RequestOptions DEFAULT_REQUEST_OPTIONS = new RequestOptions()
          .diskCacheStrategy(DiskCacheStrategy.DEFAULT)
          .priority(Priority.LOW)
          .skipMemoryCache(true);
  private final Class<TranscodeType> transcodeClass;
  /**
   * The RequestManager's options object; getMutableOptions compares it by identity to decide when
   * requestOptions must be cloned before a change.
   */
  private final RequestOptions defaultRequestOptions;
  private final ComponentProvider glide;
  private final GlideContext glideContext;
  private final RequestManager requestManager;
  @Nullable private Object model;
  @NonNull protected RequestOptions requestOptions;
  /**
   * Used only when thumbnailBuilder is null; it makes a thumbnail request from a scaled clone of
   * this builder's options.
   */
  @Nullable private Float thumbSizeMultiplier;
  /**
   * A thumbnail builder that may itself have a thumbnail, so requests nest; buildRequestRecursive
   * checks this chain for cycles.
   */
  @Nullable private RequestBuilder<TranscodeType> thumbnailBuilder;
  private TransitionOptions<?, ? super TranscodeType> transitionOptions;
  /**
   * Set by load(); into(Target) refuses to run until it is true, even when the model that was
   * loaded is null.
   */
  private boolean isModelSet;
  @Nullable private ImageLoadListener<TranscodeType> requestListener;
  /**
   * True only while this builder is building its thumbnail's requests; reaching this builder again
   * during that time means it sits in its own thumbnail chain.
   */
  private boolean isThumbnailBuilding;


  /**
   * Starts with the manager's default options object itself, not a copy, so later edits must go
   * through getMutableOptions or replace the field.
   */
  protected RequestBuilder(ComponentProvider componentProvider, RequestManager requestManager,
                           Class<TranscodeType> transcodeClass) {
    this.transitionOptions = (TransitionOptions<?, ? super TranscodeType>)
                    RequestBuilder.DEFAULT_TRANSITION_OPTIONS;
    this.glide = componentProvider;
    this.requestManager = requestManager;
    this.glideContext = componentProvider.glideContext;
    this.transcodeClass = transcodeClass;
    this.defaultRequestOptions = requestManager.defaultRequestOptions;
    this.requestOptions = this.defaultRequestOptions;
  }

  /**
   * Creates one SingleRequest from this builder's model, transcode class and listener, using the
   * options, size, priority and transition passed in; the coordinator links it to its paired
   * request, or is null for a lone top-level request.
   */
  private Request buildRequest(
          Target<TranscodeType> target,
          RequestOptions requestOptions,
          RequestCoordinator requestCoordinator,
          TransitionOptions<?, ? super TranscodeType> transitionOptions,
          Priority priority,
          int overrideWidth,
          int overrideHeight) {
    // The options are locked before the request receives them. into(ImageView) replaces locked
    // options with a clone instead of changing them in place.
    requestOptions.lock();
    return SingleRequest.obtain(
            glideContext,
            model,
            transcodeClass,
            requestOptions,
            overrideWidth,
            overrideHeight,
            priority,
            target,
            requestListener,
            requestCoordinator,
            glideContext.engine,
            transitionOptions.transitionFactory);
  }

  /**
   * Builds the main request; when a thumbnail builder or a thumbnail size multiplier is set, the
   * main and thumbnail requests are paired under a new coordinator.
   */
  private Request buildRequestRecursive(
          Target<TranscodeType> target,
          @Nullable ThumbnailRequestCoordinator parentCoordinator,
          TransitionOptions<?, ? super TranscodeType> transitionOptions,
          Priority priority,
          int overrideWidth,
          int overrideHeight) {
    if (thumbnailBuilder != null) {
      // Recursive case: contains a potentially recursive thumbnail request builder.
      if (isThumbnailBuilding) {
        // Example: builder A has thumbnail B and B has thumbnail A; A sets its flag and builds B,
        // B builds A, and A finds its flag still true and throws.
        throw new IllegalStateException("You cannot use a request as both the main request and a thumbnail, "
                        + "consider using clone() on the request(s) passed to thumbnail()");
      }

      TransitionOptions<?, ? super TranscodeType> thumbTransitionOptions =
              thumbnailBuilder.transitionOptions;

      // Apply our transition by default to thumbnail requests but avoid overriding custom options
      // that may have been applied on the thumbnail request explicitly.
      if (DEFAULT_TRANSITION_OPTIONS.equals(thumbTransitionOptions)) {
        thumbTransitionOptions = transitionOptions;
      }

      // When the thumbnail options report isSet(PRIORITY), their own priority is kept. Otherwise
      // the thumbnail runs one step above the main request, for example LOW becomes NORMAL.
      Priority thumbPriority = thumbnailBuilder.requestOptions.isSet(RequestOptions.PRIORITY)
              ?
              thumbnailBuilder.requestOptions.priority
              :
              getNextPriority(priority);

      // The thumbnail keeps its own override size unless that size is not valid while the main one
      // is; then it borrows this builder's option size, so a main 200 by 100 gives a thumbnail of
      // 200 by 100.
      int thumbOverrideWidth = thumbnailBuilder.requestOptions.overrideWidth;
      int thumbOverrideHeight = thumbnailBuilder.requestOptions.overrideHeight;
      if (Util.isValidDimensions(overrideWidth, overrideHeight)
              && !Util.isValidDimensions(
              thumbnailBuilder.requestOptions.overrideWidth,
              thumbnailBuilder.requestOptions.overrideHeight)) {
        thumbOverrideWidth = requestOptions.overrideWidth;
        thumbOverrideHeight = requestOptions.overrideHeight;
      }

      // A new coordinator nests under the parent one, so a thumbnail that has its own thumbnail
      // forms a tree of coordinators.
      ThumbnailRequestCoordinator coordinator =
              new ThumbnailRequestCoordinator(parentCoordinator);
      Request fullRequest =
              buildRequest(
                      target,
                      requestOptions,
                      coordinator,
                      transitionOptions,
                      priority,
                      overrideWidth,
                      overrideHeight);
      // Set around the recursive call and cleared after it returns; if that call throws, the flag
      // stays true and any later build of this builder throws as well.
      isThumbnailBuilding = true;
      // Recursively generate thumbnail requests.
      Request thumbRequest =
              thumbnailBuilder.buildRequestRecursive(
                      target,
                      coordinator,
                      thumbTransitionOptions,
                      thumbPriority,
                      thumbOverrideWidth,
                      thumbOverrideHeight);
      isThumbnailBuilding = false;
      // The coordinator itself is returned, so the caller sees one Request that stands for both
      // the full and the thumbnail load.
      coordinator.setRequests(fullRequest, thumbRequest);
      return coordinator;
    } else if (thumbSizeMultiplier != null) {
      // Base case: thumbnail multiplier generates a thumbnail request, but cannot recurse.
      ThumbnailRequestCoordinator coordinator =
              new ThumbnailRequestCoordinator(parentCoordinator);
      Request fullRequest =
              buildRequest(
                      target,
                      requestOptions,
                      coordinator,
                      transitionOptions,
                      priority,
                      overrideWidth,
                      overrideHeight);

      // The thumbnail options are a clone of this builder's options with the multiplier applied,
      // for example 0.5f, so the main request's options stay as they were; size and transition
      // match the main request, and the priority goes one step up.
      RequestOptions thumbnailOptions =
              requestOptions.autoClone().sizeMultiplier(thumbSizeMultiplier);

      Request thumbnailRequest =
              buildRequest(
                      target,
                      thumbnailOptions,
                      coordinator,
                      transitionOptions,
                      getNextPriority(priority),
                      overrideWidth,
                      overrideHeight);

      coordinator.setRequests(fullRequest, thumbnailRequest);
      return coordinator;
    } else {
      // Base case: no thumbnail.
      return buildRequest(
              target, requestOptions, parentCoordinator, transitionOptions, priority,
              overrideWidth,
              overrideHeight);
    }
  }

  /**
   * Raises a priority one step for thumbnails: LOW gives NORMAL, NORMAL gives HIGH, and HIGH and
   * IMMEDIATE both give IMMEDIATE, the ceiling.
   */
  private Priority getNextPriority(Priority priority) {
    Priority returnPriority;
    switch (priority) {
      case LOW:
        returnPriority = Priority.NORMAL;
        break;
      case NORMAL:
        returnPriority = Priority.HIGH;
        break;
      case HIGH:
      case IMMEDIATE:
        returnPriority = Priority.IMMEDIATE;
        break;
      default:
        throw new IllegalArgumentException("unknown priority: " + requestOptions.priority);
    }
    return returnPriority;
  }

  /**
   * Both load overloads end here; a later call replaces the model, and the flag stays true.
   */
  private RequestBuilder<TranscodeType> loadGeneric(@Nullable Object model) {
    this.model = model;
    isModelSet = true;
    return this;
  }

  /**
   * Returns a clone while requestOptions is still the manager's default object, so edits leave the
   * manager's defaults untouched; once the field holds other options, those are returned and
   * changed in place.
   */
  protected final RequestOptions getMutableOptions() {
    return this.defaultRequestOptions == requestOptions
            ? requestOptions.autoClone() :
            requestOptions;
  }

  /**
   * Picks a transformation from the view's scale type unless isSet(TRANSFORMATION) is already true or
   * transformations are not allowed. It then wraps the view in a target that matches the transcode
   * class. Must run on the main thread.
   */
  public final Target<TranscodeType> into(ImageView view) {
    Util.assertMainThread();
    Preconditions.checkNotNull(view, "Argument must not be null");
    if (!this.requestOptions.isSet(RequestOptions.TRANSFORMATION)
            && this.requestOptions.isTransformationAllowed
            && view.getScaleType() != null) {
      // Locked options are replaced by a clone before the scale-type transformation is applied.
      if (this.requestOptions.isLocked) {
        this.requestOptions = this.requestOptions.autoClone();
      }

      // CENTER_CROP gives centerCrop, CENTER_INSIDE and FIT_XY give centerInside, FIT_START,
      // FIT_CENTER and FIT_END give fitCenter, and any other scale type adds nothing.
      switch (view.getScaleType()) {
        case CENTER_CROP:
          this.requestOptions.centerCrop();
          break;
        case CENTER_INSIDE:
          this.requestOptions.centerInside();
          break;
        case FIT_START:
        case FIT_END:
        case FIT_CENTER:
          this.requestOptions.fitCenter();
          break;
        case FIT_XY:
          this.requestOptions.centerInside();
          break;
        default:
          break;
      }
    }
    ViewTarget target;
    // Needs an exact match for Bitmap, but any Drawable subclass takes the drawable target; every
    // other transcode class fails before a request is built.
    if (Bitmap.class.equals(transcodeClass)) {
      target = new BitmapImageViewTarget(view);
    } else if (Drawable.class.isAssignableFrom(transcodeClass)) {
      target = new DrawableImageViewTarget(view);
    } else {
      throw new IllegalArgumentException(
              "Unhandled class: " + transcodeClass + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
    return into(target);
  }

  public final <Y extends Target<TranscodeType>> Y into(
          @NonNull Y target) {
    Util.assertMainThread();
    Preconditions.checkNotNull(target, "Argument must not be null");
    // Checked before anything is untracked or locked, so a failed call leaves the target and the
    // options as they were.
    if (!isModelSet) {
      throw new IllegalArgumentException("You must call #load() before calling #into()");
    }
    // A target reused for a new load first has its old request untracked from the manager, before
    // setRequest below replaces that request.
    if (target.getRequest() != null) {
      requestManager.untrack(target);
    }
    // The top-level options are locked before the tree is built; each buildRequest call also locks
    // the options it is given, thumbnail clones included.
    requestOptions.lock();
    Request request = buildRequestRecursive(
            target,
            null,
            transitionOptions,
            requestOptions.priority,
            requestOptions.overrideWidth,
            requestOptions.overrideHeight);
    target.setRequest(request);
    // Register the target and start the request unless the tracker is paused.
    this.requestManager.targetTracker.targets.add(target);
    RequestTracker requestTracker = this.requestManager.requestTracker;
    requestTracker.requests.add(request);
    // While the tracker is paused, the request sits in both requests and pendingRequests but is
    // not begun.
    if (!requestTracker.isPaused) {
      request.begin();
    } else {
      requestTracker.pendingRequests.add(request);
    }
    return target;
  }

  /**
   * super.clone copies the fields shallowly; the options and the transition are then copied so
   * edits on either builder stay apart, while the model, the listener and the thumbnail builder
   * remain shared objects.
   */
  public RequestBuilder<TranscodeType> copy() {
    try {
      RequestBuilder<TranscodeType> requestBuilder = (RequestBuilder<TranscodeType>) super.clone();
      requestBuilder.requestOptions = requestBuilder.requestOptions.autoClone();
      requestBuilder.transitionOptions = requestBuilder.transitionOptions.copy();
      return requestBuilder;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Holds a single listener; a new call replaces the old one, and null removes it.
   */
  public RequestBuilder<TranscodeType> listener(
          @Nullable ImageLoadListener<TranscodeType> requestListener) {
    this.requestListener = requestListener;
    return this;
  }

  public RequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
    Preconditions.checkNotNull(requestOptions, "Argument must not be null");
    this.requestOptions = getMutableOptions().apply(requestOptions);
    return this;
  }

  /**
   * Only records the model. Nothing loads until into is called.
   */
  public RequestBuilder<TranscodeType> load(@Nullable Object model) {
    return loadGeneric(model);
  }

  public RequestBuilder<TranscodeType> load(@Nullable String model) {
    return loadGeneric(model);
  }

  /**
   * Replaces the transition of the main request; thumbnails still at the default sentinel take it
   * too.
   */
  public RequestBuilder<TranscodeType> transition(
          @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    this.transitionOptions = Preconditions.checkNotNull(transitionOptions, "Argument must not be null");
    return this;
  }

  @Override
  public Object clone() {
    return copy();
  }
}
