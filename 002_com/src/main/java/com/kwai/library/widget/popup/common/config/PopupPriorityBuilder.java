/*
 * Contract for a popup builder that carries a config id or key, a default option of type T and a
 * visibility observable; setters return R for chaining, except setDefaultOption.
 */
package com.kwai.library.widget.popup.common.config;

public interface PopupPriorityBuilder<T, R> {
    int getConfigId();

    String getConfigKey();

    T getDefaultOption();

    VisibilityChangeObservable getVisibilityChangeObservable();

    void preBuild();

    R setConfigId(int i);

    R setConfigId(String str, int i);

    PopupPriorityBuilder setDefaultOption(T t);

    R setVisibilityChangeObservable(VisibilityChangeObservable visibilityChangeObservable);

    R setVisibilityChangeObservable(Object obj);
}
