/*
 * Defines the request and response records for fetching every locale's info. The Request has no
 * fields. The Response holds a list of LocaleInfo, and its getter throws
 * UninitializedPropertyAccessException when that list is still null.
 */
package com.brivitra.clinical.controls.testingutility.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.haiku.android.infrastructure.model.LocaleInfo;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class GetAllLocaleInfo {
    /**
     * Request for all locale info.
     */
    @RecordClass(name = "Epic.Mobile.I18N.GetAllLocaleInfo.Request")
    public static final class Request implements Serializable {
    }

    /**
     * Response containing all locale info.
     */
    @RecordClass(name = "Epic.Mobile.I18N.GetAllLocaleInfo.Response")
    public static final class Response implements Serializable {
        /**
         * Public, so code that reads the field directly gets null instead of the exception the
         * getter throws.
         */
        public List<LocaleInfo> allLocaleInfo;

        /**
         * Returns the stored list itself when set. When it is null, the Intrinsics call throws, so
         * the return null after it is never reached.
         */
        public final List<LocaleInfo> getAllLocaleInfo() {
            List<LocaleInfo> list = this.allLocaleInfo;
            if (list != null) {
                return list;
            }
            Intrinsics.throwUninitializedPropertyAccessException("allLocaleInfo");
            return null;
        }

        public final void setAllLocaleInfo(List<LocaleInfo> allLocaleInfo) {
            this.allLocaleInfo = allLocaleInfo;
        }
    }
}
