/*
 * Decides how an object's values are exposed as accessors and builds an AccessorWrapper from them.
 * A Map gives one string-keyed accessor per entry, a NamedParam gives one accessor under its name,
 * and other objects go through COMPOSED when generated accessor factories exist for them;
 * otherwise SELF registers the object under its own class. factory picks the strategy,
 * factoryNonNull substitutes SELF for a null result and calls init, and wrapper asks the chosen
 * factory for the wrapper. The debug flag changes how generated factories are found: by loading a
 * class named after each class with an Accessor suffix, or from a TagOwner's provider-tagged
 * objects.
 */
package com.smile.gifshow.annotation.provider.v2;

import com.google.common.base.Optional;
import com.smile.gifshow.annotation.inject.NamedParam;
import com.smile.gifshow.annotation.inject.TagOwner;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

public class Accessors {

  private Accessors() {
  }

  private static final AccessorFactory SELF = new AccessorFactory() {
    @Override
    public void addToWrapper(AccessorWrapper wrapper, Object root) {
      // Registers the root under its exact runtime class, so fetching by a superclass or interface
      // finds nothing.
      wrapper.putAccessor(root.getClass(), new SelfAccessor(root));
    }
  };

  private static final AccessorFactory COMPOSED = new AccessorFactory() {
    @Override
    public void addToWrapper(AccessorWrapper wrapper, Object root) {
      // Walks from the runtime class through every superclass, so factories generated for
      // ancestors also add their accessors; a class without a generated counterpart is skipped by
      // the empty ClassNotFoundException catch.
      if (mIsDebug) {
        Class clazz = root.getClass();
        while (clazz != null) {
          try {
            ClassLoader cz = clazz.getClassLoader();
            Class accessorClass = cz.loadClass(getAccessorClassName(clazz));
            AccessorFactory accessor = (AccessorFactory) accessorClass.newInstance();
            accessor.addToWrapper(wrapper, root);
          } catch (ClassNotFoundException e) {
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (InstantiationException e) {
            e.printStackTrace();
          }
          clazz = clazz.getSuperclass();
        }
      } else {
        // Release path: a root that is not a TagOwner contributes nothing, and each
        // provider-tagged object that is an AccessorFactory adds to the same wrapper.
        if (!TagOwner.class.isAssignableFrom(root.getClass())) return;
        Map<Class, Object> objectMap = ((TagOwner) root).getObjectsByTag("provider");
        for (Map.Entry<Class, Object> entry : objectMap.entrySet()) {
          if (entry.getValue() instanceof AccessorFactory) {
            ((AccessorFactory) entry.getValue()).addToWrapper(wrapper, root);
          }
        }
      }
    }
  };

  private static final AccessorFactory MAP = new AccessorFactory<Map>() {
    @Override
    public void addToWrapper(AccessorWrapper wrapper, final Map root) {
      Set<Map.Entry> entrySet = root.entrySet();
      for (Map.Entry entry : entrySet) {
        // Each key is cast to String, so a non-String key throws ClassCastException; the accessors
        // read and write the live map, but keys added after wrapping get no accessor.
        final String key = (String)entry.getKey();
        wrapper.putAccessor(key, new Accessor() {

          @Override
          public Object get() {
            return root.get(key);
          }

          @Override
          public void set(Object param) {
            root.put(key, param);
          }
        });
      }
    }
  };

  private static final AccessorFactory NAMEDPARAM = new AccessorFactory<NamedParam>() {
    @Override
    public void addToWrapper(AccessorWrapper wrapper, final NamedParam root) {
      wrapper.putAccessor(root.mName, new Accessor() {

        @Override
        public Object get() {
          return root.mParam;
        }

        @Override
        public void set(Object param) {
          root.mParam = param;
        }
      });
    }
  };

  // Holds the single application-scope Accessors instance.
  private enum Holder {INSTANCE;

    private Accessors mInjectors = new Accessors();

    Accessors getInstance() {
      return mInjectors;
    }
  }

  public static Accessors getInstance() {
    return Holder.INSTANCE.getInstance();
  }

  /**
   * For a nested class a.b.Outer$Inner the package is kept and only the last nested segment
   * survives, giving a.b.InnerAccessor; a top-level a.b.Foo gives a.b.FooAccessor.
   */
  private static String getAccessorClassName(Class clazz) {
    String name = clazz.getName();

    if (name.contains("$")) {
      int idx = name.lastIndexOf(".");
      String[] inners = name.split("\\$");
      String simpleName = inners[inners.length - 1];
      name = name.substring(0, idx) + "." + simpleName;
    }

    return name + "Accessor";
  }

  /**
   * Returns true at the first class in the hierarchy with a loadable counterpart; loadClass throws
   * when one is absent, and the catch moves on to the superclass.
   */
  private static boolean isHaveAccessor(Class clazz) {
    while (clazz != null) {
      try {
        ClassLoader cz = clazz.getClassLoader();
        Class accessorClass = cz.loadClass(getAccessorClassName(clazz));
        if (accessorClass != null) {
          return true;
        }
      } catch (ClassNotFoundException e) {
      }
      clazz = clazz.getSuperclass();
    }
    return false;
  }

    /**
     * Read on every call by factory and COMPOSED, so it should be set before any wrapper is built.
     */
    private static boolean mIsDebug = false;
    public static void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

  /**
   * Map is tested before NamedParam, and both come before generated accessors; in release mode a
   * TagOwner yields COMPOSED when its provider map holds at least one non-null value, and null is
   * returned otherwise.
   */
  public AccessorFactory factory(Object root) {
    Class clazz = root.getClass();

    if (Map.class.isAssignableFrom(clazz)) {
      return MAP;
    } else if (NamedParam.class.isAssignableFrom(clazz)) {
      return NAMEDPARAM;
    } else {
      if (mIsDebug) {
        if (isHaveAccessor(clazz)) {
          return COMPOSED;
        }
      } else if(TagOwner.class.isAssignableFrom(clazz)) {
        Map<Class, Object> objectMap = ((TagOwner)root).getObjectsByTag("provider");
        if (objectMap != null) {
          for (Object value : objectMap.values()) {
            if (value != null) {
              return COMPOSED;
            }
          }
        }
      }
    }
    return null;
  }

  @Nonnull
  public AccessorFactory factoryNonNull(Object root) {
    // falls back to SELF when no other factory matches
    return Optional.fromNullable(factory(root)).or(SELF).init();
  }

  public AccessorWrapper wrapper(Object root) {
    return factoryNonNull(root).getWrapper(root);
  }

  /**
   * Only get is overridden here, and the value it returns is fixed at construction.
   */
  private static class SelfAccessor extends Accessor<Object> {
    private Object mValue;

    public SelfAccessor(Object value) {
      mValue = value;
    }

    @Override
    public Object get() {
      return mValue;
    }
  }
}
