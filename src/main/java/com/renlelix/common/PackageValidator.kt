package com.renlelix.common

import android.content.Context
import android.os.Process
import androidx.annotation.XmlRes
import org.xmlpull.v1.XmlPullParser

/**
 * Decides which media browser callers get the browse root: this app itself, and the packages that
 * the given XML lists as `<caller package="..."/>`.
 */
class PackageValidator(context: Context, @XmlRes xmlResId: Int) {
    private val allowedPackages: Set<String> = context.resources.getXml(xmlResId).use { parser ->
        val packages = mutableSetOf<String>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "caller") {
                parser.getAttributeValue(null, "package")?.let { packages.add(it) }
            }
        }
        packages
    }

    fun isKnownCaller(callingPackage: String, callingUid: Int): Boolean =
        callingUid == Process.myUid() || callingPackage in allowedPackages
}
