/*
 * Converts SiteConfigResponse to and from JSON with Moshi's streaming reader and writer. The
 * options table, the when branches in fromJson and the bits of a presence mask all use one index
 * per key. That mask records which keys were read. When all 17 keys are seen, fromJson calls the
 * data class constructor directly. Otherwise it passes the mask to Kotlin's default-arguments
 * constructor, which is found once by reflection and then cached. toJson writes the same keys in
 * the same order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SiteConfigResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SiteConfigResponse>() {

    /**
     * Key order here fixes the index that selectName returns: 0 is id and 16 is is_force_update.
     * That index matches the when branches and the mask bits, so inserting a key means renumbering
     * both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "title", "tagline", "link", "about_us", "meta_description", "keywords",
        "favicon", "logo", "poster", "dl", "watch", "app_version_code",
        "app_version_name", "apk_download_url", "release_notes", "is_force_update"
    )

    /**
     * The last argument names the property in error messages, and the empty annotation set asks
     * for the plain String adapter. This one adapter serves all 13 string keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * javaObjectType requests the boxed Boolean adapter, so a JSON null reads back as null. This
     * adapter serves dl, watch and is_force_update.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "dl")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "appVersionCode")

    @Volatile
    private var constructorRef: Constructor<SiteConfigResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SiteConfigResponse)"

    override fun fromJson(reader: JsonReader): SiteConfigResponse? {
        var id: String? = null
        var title: String? = null
        var tagline: String? = null
        var link: String? = null
        var aboutUs: String? = null
        var metaDescription: String? = null
        var keywords: String? = null
        var favicon: String? = null
        var logo: String? = null
        var poster: String? = null
        var dl: Boolean? = null
        var watch: Boolean? = null
        var appVersionCode: Int? = null
        var appVersionName: String? = null
        var apkDownloadUrl: String? = null
        var releaseNotes: String? = null
        var isForceUpdate: Boolean? = null
        // Starts with all 32 bits set, and each key read clears its own bit. A bit still set among
        // the low 17 therefore marks a property that never appeared. Example: a body holding only
        // id and title leaves -1 and 0x3.inv(), which is -4.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value. Its bit is already clear, so
                    // clearing it again changes nothing.
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0001.inv()
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0002.inv()
                }
                2 -> {
                    tagline = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0004.inv()
                }
                3 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0008.inv()
                }
                4 -> {
                    aboutUs = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0010.inv()
                }
                5 -> {
                    metaDescription = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0020.inv()
                }
                6 -> {
                    keywords = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0040.inv()
                }
                7 -> {
                    favicon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0080.inv()
                }
                8 -> {
                    logo = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0100.inv()
                }
                9 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0200.inv()
                }
                10 -> {
                    dl = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x0400.inv()
                }
                11 -> {
                    watch = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x0800.inv()
                }
                12 -> {
                    appVersionCode = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    appVersionName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    apkDownloadUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }
                15 -> {
                    releaseNotes = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8000.inv()
                }
                16 -> {
                    isForceUpdate = nullableBooleanAdapter.fromJson(reader)
                    // Bit 16 is the highest in use, so having every key present means the low 17
                    // bits, 0x1FFFF, are all clear.
                    mask = mask and 0x1_0000.inv()
                }
                -1 -> {
                    // For a key outside options, selectName returns -1 without consuming the name.
                    // The name must be skipped before its value, and unknown keys are ignored
                    // rather than failing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject after the loop leaves the reader past the closing brace, ready for whatever
        // reads next.
        reader.endObject()

        // Every field was present, so no defaults are needed
        if (mask == 0x0001_FFFF.inv()) {
            return SiteConfigResponse(
                id = id,
                title = title,
                tagline = tagline,
                link = link,
                aboutUs = aboutUs,
                metaDescription = metaDescription,
                keywords = keywords,
                favicon = favicon,
                logo = logo,
                poster = poster,
                dl = dl,
                watch = watch,
                appVersionCode = appVersionCode,
                appVersionName = appVersionName,
                apkDownloadUrl = apkDownloadUrl,
                releaseNotes = releaseNotes,
                isForceUpdate = isForceUpdate
            )
        }

        // These parameter types must match Kotlin's default-arguments constructor for
        // SiteConfigResponse. That means the 17 properties in declaration order with Boolean and
        // Int boxed, then a primitive int mask, then the marker class. If the data class's
        // properties change, this list must change with them, or getDeclaredConstructor throws
        // NoSuchMethodException.
        val localConstructor = constructorRef ?: SiteConfigResponse::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Int::class.javaObjectType, String::class.java,
            String::class.java, String::class.java, Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // The constructor uses each property's default wherever its mask bit is still set and
        // keeps the read value everywhere else. The trailing null fills the marker parameter. In
        // the id-and-title example, the other 15 properties take their defaults.
        return localConstructor.newInstance(
            id, title, tagline, link, aboutUs, metaDescription, keywords, favicon,
            logo, poster, dl, watch, appVersionCode, appVersionName,
            apkDownloadUrl, releaseNotes, isForceUpdate, mask, null
        )
    }

    /**
     * Writes every key in options order, including keys whose value is null. A null value goes
     * through its adapter as JSON null, and the writer's serializeNulls setting decides whether
     * that name is kept.
     */
    override fun toJson(writer: JsonWriter, value: SiteConfigResponse?) {
        if (value == null) {
            // A null top-level value is rejected here. Wrapping the adapter with nullSafe() makes
            // it write JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("tagline")
        nullableStringAdapter.toJson(writer, value.tagline)
        writer.name("link")
        nullableStringAdapter.toJson(writer, value.link)
        writer.name("about_us")
        nullableStringAdapter.toJson(writer, value.aboutUs)
        writer.name("meta_description")
        nullableStringAdapter.toJson(writer, value.metaDescription)
        writer.name("keywords")
        nullableStringAdapter.toJson(writer, value.keywords)
        writer.name("favicon")
        nullableStringAdapter.toJson(writer, value.favicon)
        writer.name("logo")
        nullableStringAdapter.toJson(writer, value.logo)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value.poster)
        writer.name("dl")
        nullableBooleanAdapter.toJson(writer, value.dl)
        writer.name("watch")
        nullableBooleanAdapter.toJson(writer, value.watch)
        writer.name("app_version_code")
        nullableIntAdapter.toJson(writer, value.appVersionCode)
        writer.name("app_version_name")
        nullableStringAdapter.toJson(writer, value.appVersionName)
        writer.name("apk_download_url")
        nullableStringAdapter.toJson(writer, value.apkDownloadUrl)
        writer.name("release_notes")
        nullableStringAdapter.toJson(writer, value.releaseNotes)
        writer.name("is_force_update")
        nullableBooleanAdapter.toJson(writer, value.isForceUpdate)
        writer.endObject()
    }
}
