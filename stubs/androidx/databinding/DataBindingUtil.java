// Stand-in for the AndroidX data binding runtime's androidx.databinding.DataBindingUtil.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates layouts and creates their bindings.
 *
 * <p>Mapper contract: the app supplies {@code androidx.databinding.DataBinderMapperImpl}, a public
 * class with a public no-argument constructor extending {@link DataBinderMapper}, whose
 * {@code ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId)}
 * returns a new binding for the root view of that layout (or null for a layout it does not know).
 * It is loaded by reflection once, on the first bind; if the class is missing, binding throws
 * IllegalStateException. A null from the mapper is returned to the caller as null.
 */
public final class DataBindingUtil {
  static final String MAPPER_CLASS = "androidx.databinding.DataBinderMapperImpl";
  private static DataBinderMapper mapper;

  private DataBindingUtil() {}

  /** The component passed when none is given; there is no way to set one here, so null. */
  public static DataBindingComponent getDefaultComponent() {
    // Always null in this stub, unlike AndroidX, which returns the component given to
    // setDefaultComponent.
    return null;
  }

  /**
   * Inflates {@code layoutId} and binds its root. With {@code attachToParent} the root is the one
   * child the inflate added to {@code parent}.
   */
  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent, DataBindingComponent component) {
    boolean attach = parent != null && attachToParent;
    int before = attach ? parent.getChildCount() : 0;
    View view = inflater.inflate(layoutId, parent, attach);
    if (attach) {
      // Throws for several added roots, where AndroidX binds them all together.
      if (parent.getChildCount() != before + 1) {
        throw new IllegalStateException("layout " + layoutId + " must have exactly one root view");
      }
      view = parent.getChildAt(before);
    }
    return bind(component, view, layoutId);
  }

  /** Sets {@code layoutId} as the activity's content and binds its root view. */
  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup content = activity.findViewById(android.R.id.content);
    if (content == null || content.getChildCount() != 1) {
      throw new IllegalStateException("layout " + layoutId + " must have exactly one root view");
    }
    return bind(getDefaultComponent(), content.getChildAt(0), layoutId);
  }

  /** Binds {@code root}, inflated from {@code layoutId}, through the app's mapper. */
  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
    return (T) mapper().getDataBinder(component, root, layoutId);
  }

  private static synchronized DataBinderMapper mapper() {
    if (mapper == null) {
      try {
        Class<?> cls = Class.forName(MAPPER_CLASS, true, DataBindingUtil.class.getClassLoader());
        mapper = (DataBinderMapper) cls.getDeclaredConstructor().newInstance();
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException("data binding needs the app's mapper class " + MAPPER_CLASS
            + " (a DataBinderMapper with a no-argument constructor)", e);
      } catch (ReflectiveOperationException | ClassCastException e) {
        throw new IllegalStateException("cannot create " + MAPPER_CLASS, e);
      }
    }
    return mapper;
  }
}
