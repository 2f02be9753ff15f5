/*
 * Open hook for loading a class by name; the default delegates to Class.forName, which throws
 * ClassNotFoundException for unknown names.
 */
package com.kwai.yoda.helper

open class NewClassMethodProvider {

    /**
     * 通过类名加载类，子类可重写以自定义类的加载方式
     */
    @Throws(ClassNotFoundException::class)
    open fun createNewClass(name: String): Class<*> {
        return Class.forName(name)
    }

}
