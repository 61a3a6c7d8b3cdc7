/*
 * Pins down the plain rules other code relies on, one test per area: city and district lookups,
 * task parsing with date and twelve-hour time text, task status flags, vendor display text,
 * language choice by locale, image sample sizes, upload part headers and the category registry.
 * Tasks and vendors are built from JSON through Gson, and Parcelable values are checked by a
 * write-and-read round trip through the helper below. Each test runs on the Robolectric
 * application that app() returns, and AppTest clears its listed singletons after each one.
 */
package com.ixtario.easylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Parcel;

import com.google.gson.Gson;
import com.ixtario.easylife.data.DistrictLookup;
import com.ixtario.easylife.data.ECTask;
import com.ixtario.easylife.data.TaskCategoryRegistry;
import com.ixtario.easylife.data.Vendor;
import com.ixtario.easylife.image.ImageCompressor;
import com.ixtario.easylife.network.connection.UploadFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {

    /**
     * Gson's fromJson on a string reads leniently, so the tests' unquoted keys and single-quoted
     * values parse.
     */
    private static ECTask task(String json) {
        return new Gson().fromJson(json, ECTask.class);
    }

    /**
     * Writes the value into a fresh Parcel and reads it back through the class's CREATOR, as
     * happens when the value passes between components.
     */
    private static <T> T parcelled(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound to 0 before
        // reading; without this the creator would read nothing.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void districtLookupMapsCodesNamesAndIndexes() {
        DistrictLookup lookup = DistrictLookup.getInstance();
        Resources res = app().getResources();
        // Codes 1 to 4 each map to a city and back to the same code.
        for (int code = 1; code <= 4; code++) {
            assertEquals(code, lookup.cityToCode(lookup.codeToCity(code)));
        }
        // A code past the four known ones gives -1 rather than a resource id.
        assertEquals(-1, lookup.codeToCity(5));
        // Only two cities are offered in the picker list, in this order.
        assertEquals(Arrays.asList(R.string.city_mo, R.string.city_hk), lookup.getCities());
        // resolveDistrictResId takes a city code and a district number and returns the string id,
        // or -1 when that city has no such district: city 3 has a fifth district but no twelfth.
        assertEquals(R.string.hk_district_kl, lookup.resolveDistrictResId(res, 1, 2, app().getPackageName()));
        assertEquals(-1, lookup.resolveDistrictResId(res, 2, 4, app().getPackageName()));
        assertEquals(R.string.sh_district_5, lookup.resolveDistrictResId(res, 3, 5, app().getPackageName()));
        assertEquals(-1, lookup.resolveDistrictResId(res, 3, 12, app().getPackageName()));
        assertEquals(R.string.zh_district_13, lookup.resolveDistrictResId(res, 4, 13, app().getPackageName()));
        // The district lists differ in length per city: 11 here and 3 for the first picker city.
        assertEquals(11, lookup.getDistrictIds(R.string.city_sz).size());
        assertEquals(3, lookup.getDistrictIds(R.string.city_mo).size());
        // getDistrictIndex gives a district's position within its city, and -1 for an id that
        // names a city rather than a district.
        assertEquals(12, lookup.getDistrictIndex(R.string.zh_district_12));
        assertEquals(2, lookup.getDistrictIndex(R.string.mo_district_tj));
        assertEquals(-1, lookup.getDistrictIndex(R.string.city_hk));
    }

    @Test
    public void taskDatesTwelveHourTimesStatusesAndParcels() {
        Resources res = app().getResources();
        // getDate gives the date part of a datetime that has a time, and an empty string for a
        // bare date.
        assertEquals("2026-12-16", task("{datetime:'2026-12-16 09:05:00'}").getDate());
        assertEquals("", task("{datetime:'2026-12-16'}").getDate());
        // Hour 0 becomes 12 with the first prefix; noon keeps 12 but takes the second prefix;
        // 13:45 becomes 01:45 with the second prefix, so the hour is always printed with two
        // digits.
        assertEquals("上午 12:30", task("{datetime:'2026-12-16 00:30'}").formatTime(res));
        assertEquals("上午 09:05", task("{datetime:'2026-12-16 09:05'}").formatTime(res));
        assertEquals("下午 12:00", task("{datetime:'2026-12-16 12:00'}").formatTime(res));
        assertEquals("下午 01:45", task("{datetime:'2026-12-16 13:45'}").formatTime(res));
        assertEquals("下午 11:59", task("{datetime:'2026-12-16 23:59'}").formatTime(res));

        // JSON keys differ from the field names: tasktype_id fills tasktypeId and desc fills
        // description; status 1 reads as pending and hasNewVendor 1 as a new vendor assigned.
        ECTask task = task("{id:7, tasktype_id:16, status:1, name:'Wong', hasNewVendor:1, comment:'ok', desc:'d'}");
        assertTrue(task.isPending() && !task.isAccepted() && !task.isCancelled() && task.isNewVendorAssigned());
        // Marking accepted clears pending, and marking cancelled then clears accepted, so only one
        // of the three states holds at a time in this sequence.
        task.markAccepted();
        assertTrue(task.isAccepted() && !task.isPending());
        task.markCancelled();
        assertTrue(task.isCancelled() && !task.isAccepted());
        // The parcelled copy keeps the identity, the texts and the cancelled state.
        ECTask copy = parcelled(task, ECTask.CREATOR);
        assertEquals(7, copy.id);
        assertEquals(16, copy.tasktypeId);
        assertEquals("Wong", copy.name);
        assertEquals("d", copy.description);
        assertEquals("ok", copy.comment);
        assertTrue(copy.isCancelled());
    }

    @Test
    public void vendorsParcelAndShowBlankNamesAsDashes() {
        // Name and company name are given with surrounding and only spaces to check trimming and
        // the blank case.
        Vendor vendor = new Gson().fromJson("{id:3, name:' 黃志強 ', company_name:'  ', sex:'F', phone:'62888999'}", Vendor.class);
        assertEquals("黃志強", vendor.getName());
        // A company name that is blank after trimming is shown as two dashes.
        assertEquals("--", vendor.getCompanyName());
        Vendor copy = parcelled(vendor, Vendor.CREATOR);
        assertEquals(3, copy.id);
        // The sex survives parcelling as a single char.
        assertEquals('F', copy.sex);
        assertEquals("62888999", copy.phone);
    }

    @Test
    public void theLanguageFollowsTheCountryUntilOneIsStored() {
        // The stored choice is removed before each locale change so that getLanguage works it out
        // from the locale again instead of returning the stored value.
        android.content.SharedPreferences prefs = app().getSharedPreferences("ApplicationPrefsFile", Context.MODE_PRIVATE);
        prefs.edit().remove("PrefLang").commit();
        RuntimeEnvironment.setQualifiers("zh-rCN");
        // Simplified-Chinese China gives 1; the Hong Kong locale and also any other, such as US
        // English, give 2.
        assertEquals(1, app().getLanguage());
        prefs.edit().remove("PrefLang").commit();
        RuntimeEnvironment.setQualifiers("zh-rHK");
        assertEquals(2, app().getLanguage());
        prefs.edit().remove("PrefLang").commit();
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertEquals(2, app().getLanguage());
        // getLanguage stores what it worked out, so the last result, 2, is now in the preferences.
        assertEquals(2, prefs.getInt("PrefLang", -1));

        app().setLanguage(7);
        // A code outside the known ones reads back as 0.
        assertEquals(0, app().getLanguage());
        app().setLanguage(1);
        // applyLocale reports true when it changed the configuration's locale and false when the
        // locale already matched, as the second call shows.
        assertTrue(app().applyLocale());
        assertEquals(Locale.SIMPLIFIED_CHINESE, app().getResources().getConfiguration().locale);
        assertFalse(app().applyLocale());
    }

    @Test
    public void sampleSizeUsesTheSmallerRoundedRatio() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 3000;
        options.outHeight = 4000;
        // 3000 by 4000 against 320 by 480 gives width ratio 9.375 and height ratio about 8.33;
        // these round to 9 and 8 and the smaller, 8, is the sample size.
        assertEquals(8, ImageCompressor.calculateInSampleSize(options, 320, 480));
        options.outWidth = 1000;
        options.outHeight = 500;
        // Here the height ratio 500/480 rounds to 1, so the sample size is 1 even though the width
        // ratio rounds to 3.
        assertEquals(1, ImageCompressor.calculateInSampleSize(options, 320, 480));
        options.outWidth = 300;
        options.outHeight = 400;
        // An image already smaller than the request is not scaled down.
        assertEquals(1, ImageCompressor.calculateInSampleSize(options, 320, 480));
    }

    @Test
    public void uploadFilesNameTheirPartsByFileNameAndExtension() {
        UploadFile photo = new UploadFile("/data/cache/photo.v2.JPG", "images[]");
        // The file name is the last path segment, and the extension is what follows its last dot,
        // case kept.
        assertEquals("photo.v2.JPG", photo.getFileName());
        assertEquals("JPG", photo.getExtension());
        // A dot in a directory name does not count, so a file with no dot has an empty extension;
        // a name that starts with a dot has the rest of it as extension.
        assertEquals("", new UploadFile("/data/dir.v2/README", "x").getExtension());
        assertEquals("profile", new UploadFile("/data/.profile", "x").getExtension());
        UploadFile note = new UploadFile("/data/cache/voice.zzz", "voice");
        // The part header opens with two dashes and the boundary, names the form field and the
        // file, and for this extension uses application/octet-stream, ending with the blank line
        // that precedes the file bytes.
        assertEquals("--B\r\nContent-Disposition: form-data; name=\"voice\"; filename=\"voice.zzz\"\r\n"
                + "Content-Type: application/octet-stream\r\nContent-Transfer-Encoding: binary\r\n\r\n",
                note.buildPartHeader("B"));
    }

    @Test
    public void categoriesAreFoundByPositionOrByIdWithAPlaceholderFallback() {
        TaskCategoryRegistry registry = TaskCategoryRegistry.getInstance();
        // Twenty categories are listed, and list order is not id order: positions 15 and 16 hold
        // ids 16 and 15.
        assertEquals(20, registry.getCount());
        assertEquals(16, registry.getCategory(15).getId());
        assertEquals(15, registry.getCategory(16).getId());
        assertEquals(R.string.c17, registry.findCategoryById(16).getTitleRes());
        // Positions outside 0 to 19 give null.
        assertNull(registry.getCategory(20));
        assertNull(registry.getCategory(-1));
        // An unknown id falls back to the category with id 17, which is disabled.
        assertEquals(17, registry.findCategoryById(99).getId());
        assertFalse(registry.findCategoryById(99).isEnabled());
    }
}
