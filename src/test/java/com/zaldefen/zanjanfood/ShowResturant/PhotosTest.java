/*
 * Checks the two photo pagers: the product pager, opened from a product card's photo, and the
 * restaurant gallery, opened from the page's gallery button. Each pager starts with the images
 * that the restaurant info already carried. It fetches the next page only when the current item
 * reaches the last one. The gallery also labels each image by whether the admin or a user uploaded
 * it.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import static com.zaldefen.zanjanfood.AppHarness.await;
import static com.zaldefen.zanjanfood.AppHarness.next;
import static com.zaldefen.zanjanfood.AppHarness.openRestaurant;
import static com.zaldefen.zanjanfood.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import org.junit.Test;

import java.util.Arrays;

public class PhotosTest extends RestaurantScreens {

    @Test
    public void aProductsPhotoOpensItsPagerWhichAsksForMoreAtTheLastOne() {
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        // Pressing a product's photo stores its id, 101, under "product_id" before the pager
        // opens.
        press(page, "کباب", "چلو کباب کوبیده", R.id.iv_foodPhoto);
        PhotoPagerProductActivity photos = next(PhotoPagerProductActivity.class);
        assertEquals("101", SplashActivity.prefs.getString("product_id", null));
        assertTrue(texts(photos).containsAll(Arrays.asList("چلو کباب کوبیده", "گوشت گوسفندی تازه")));
        ViewPager pager = photos.findViewById(R.id.viewpager);
        // The restaurant's info carries the first ten of the product's twelve images.
        assertEquals(10, pager.getAdapter().getCount());
        // Item 9 is the last of ten, which fetches the remaining two and gives 12.
        pager.setCurrentItem(9);
        await("the next page of images", () -> pager.getAdapter().getCount() == 12);
    }

    @Test
    public void theGalleryPagesThroughTheImagesAndAsksForMoreAtTheLastOne() {
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        page.findViewById(R.id.ib_restGallery).performClick();
        PhotoPagerRestaurantActivity gallery = next(PhotoPagerRestaurantActivity.class);
        assertTrue(texts(gallery).contains("ارسال شده توسط مدیر"));
        ViewPager pager = gallery.findViewById(R.id.viewpager);
        // Ten of the restaurant's thirteen images, then its products' eleven.
        assertEquals(21, pager.getAdapter().getCount());
        // Item 10 is not the last, so no request is made and the count stays at 21.
        pager.setCurrentItem(10);
        idle(100);
        assertEquals(21, pager.getAdapter().getCount());
        // Item 20 is the last of 21, and the next page adds three images for 24.
        pager.setCurrentItem(20);
        await("the next page of images", () -> pager.getAdapter().getCount() == 24);
    }

    @Test
    public void theGallerySaysWhetherTheAdminOrAUserSentEachImage() {
        // Only the second image gets image_uploader 5, so it alone is labelled as sent by a user
        // while its neighbours stay labelled as sent by the admin.
        answerInfo(data -> data.getAsJsonArray("resturanImages").get(1).getAsJsonObject().addProperty("image_uploader", 5));
        ShowResturantActivity page = openRestaurant(RESTAURANT, BAGH);
        page.findViewById(R.id.ib_restGallery).performClick();
        PhotoPagerRestaurantActivity gallery = next(PhotoPagerRestaurantActivity.class);
        assertTrue(texts(gallery).contains("ارسال شده توسط مدیر"));
        ViewPager pager = gallery.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        assertTrue(texts(gallery).contains("ارسال شده توسط کاربر"));
        pager.setCurrentItem(2);
        assertTrue(texts(gallery).contains("ارسال شده توسط مدیر"));
    }
}
