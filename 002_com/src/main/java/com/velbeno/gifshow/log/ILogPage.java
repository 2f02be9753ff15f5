/*
 * Describes a page to the logger: its string and legacy int identifiers, sub pages, parameters,
 * category, content and element packages, and container type. Default methods return 0, "", false,
 * null or NATIVE, so a page overrides only what it reports. Adapter is a concrete base that
 * returns empty or zero values for the abstract getters.
 */
package com.velbeno.gifshow.log;

import android.app.Activity;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.content.packages.nano.ClientContentWrapper;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ILogPage {

    /**
     * Source-retention int constants. The annotation is dropped at compile time, so nothing at
     * runtime limits getPageContainerType to 0, 1 or 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PageContainerType {
        int NATIVE = 0;
        int H5 = 1;
        int REACT_NATIVE = 2;
    }
    String getPage2();

    /**
     * Legacy int page id kept beside the string id from getPage2.
     */
    @Deprecated
    int getPage();

    default int getSubPage() {
        return 0;
    }

    String getSubPages();

    String getPageParams();

    int getCategory();

    ClientContent.ContentPackage getContentPackage();

    ClientContent.ContentPackage getContentPackageOnLeave();

    /**
     * Defaults here may be null. Callers must check getExpTagTrans, getEntryExpTagTrans,
     * getElementPackage, getHostActivity, getContentWrapper and getTopPageSuffix.
     */
    default ClientEvent.ExpTagTrans getExpTagTrans() {
        return null;
    }


    default ClientEvent.ExpTagTrans getEntryExpTagTrans() {
        return null;
    }

    default String getScene() {
        return "";
    }

    default ClientEvent.ElementPackage getElementPackage() {
        return null;
    }

    default int getPageContainerType() {
        return PageContainerType.NATIVE;
    }

    default Activity getHostActivity() {
        return null;
    }

    default String getLogExtraName() {
        return "";
    }

    default ClientContentWrapper.ContentWrapper getContentWrapper() {
        return null;
    }

    /**
     * Defaults to null, unlike getScene and getLogExtraName, which default to an empty string.
     */
    default String getTopPageSuffix() {
        return null;
    }

    default boolean getCoPage() {
        return false;
    }

    /**
     * Overrides the abstract getters with "" for both page strings and params, 0 for ids, and null
     * for content packages. It keeps the remaining defaults, such as getSubPage 0, getScene "" and
     * getCoPage false. Subclasses override only what they need.
     */
    class Adapter implements ILogPage {

        /**
         * Shared by getPage2 and getSubPages.
         */
        private static final String DEFAULT_PAGE = "";
        private static final String DEFAULT_PAGE_PARAMS = "";

        @Override
        public String getPage2() {
            return DEFAULT_PAGE;
        }

        @Override
        public int getPage() {
            return 0;
        }

        @Override
        public String getSubPages() {
            return DEFAULT_PAGE;
        }

        @Override
        public String getPageParams() {
            return DEFAULT_PAGE_PARAMS;
        }

        @Override
        public int getCategory() {
            return 0;
        }

        @Override
        public ClientContent.ContentPackage getContentPackage() {
            return null;
        }

        @Override
        public ClientContent.ContentPackage getContentPackageOnLeave() {
            return null;
        }

        @Override
        public ClientEvent.ElementPackage getElementPackage() {
            return null;
        }

        @Override
        public int getPageContainerType() {
            return PageContainerType.NATIVE;
        }

        @Override
        public Activity getHostActivity() {
            return null;
        }
    }
}
