/*
 * Gates ad loading on a shared LiveData that becomes true once the Mobile Ads SDK reports that
 * initialization is complete. It also turns the byte keys from an AdKeySource into strings through
 * a series of XOR steps. initAds must run before createAdRequest, because createAdRequest asserts
 * that the LiveData holds true. consentLiveData is static and is created only once, so every
 * caller observes the same instance.
 */
package ads;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    private static MutableLiveData<Boolean> consentLiveData;

    /**
     * Returns false until initAds has created the LiveData and it holds true; a null value also
     * counts as false.
     */
    private static boolean isAdsAllowed() {
        LiveData<Boolean> liveData = consentLiveData;
        if (liveData == null) {
            return false;
        }
        Boolean v = liveData.getValue();
        return v != null && v;
    }

    /**
     * XORs the two arrays starting from their last bytes, so the result has b's length and comes
     * out in reversed order: a={1,2}, b={3,4} gives {2^4, 1^3} = {6,2}. A shorter a is padded
     * first; a longer a contributes only its last b.length bytes.
     */
    public static byte[] xorBytes(byte[] a, byte[] b) {
        if (a.length < b.length) {
            a = padBytes(a, b.length);
        }
        byte[] c = new byte[b.length];
        for (int i = 0; i < c.length; i++) {
            byte x = a[a.length - i - 1];
            byte y = b[b.length - i - 1];
            c[i] = (byte) (x ^ y);
        }
        return c;
    }

    /**
     * Fails the precondition if called before SDK initialization has reported completion.
     */
    public static AdRequest createAdRequest() {
        Preconditions.assertTrue(isAdsAllowed());
        return new AdRequest.Builder().build();
    }

    /**
     * Returns an empty string when the first key does not decode to a loadable class. Otherwise it
     * XORs the base key with two fixed strings and then the package name, and builds a string
     * using the default charset. Both masks include the package name, so the result depends on the
     * running package.
     */
    public static String decodeKey(Context context, AdKeySource adKeySource) {
        try {
            String x = "FB43621A93E17623EB933B91B9C0303F" + context.getPackageName();

            // the first key decodes to a class name that has to be present
            byte[] a = adKeySource.getPackageKey(context);
            a = xorBytes(x.getBytes(), a);

            Class.forName(new String(a));

            byte[] b = adKeySource.getBaseKey(context);
            b = xorBytes("E9000687A561E827F8039D26E31B83F0".getBytes(), b);
            b = xorBytes("FB43621A93E17623EB933B91B9C0303F".getBytes(), b);
            b = xorBytes(context.getPackageName().getBytes(), b);
            return new String(b);
        } catch (ClassNotFoundException ignored) {
        }
        return "";
    }

    /**
     * These IDs are passed to the SDK as test devices through the request configuration in
     * initAds.
     */
    private static List<String> getTestDeviceIds() {
        ArrayList<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("E9000687A561E827F8039D26E31B83F0");
        testDeviceIds.add("527B1C7404EB21FEC1DEAF0EA11C68D9");
        testDeviceIds.add("4DAED6588D01140FAE3B322E8D1F6547");
        testDeviceIds.add("701894F0EC009B99F85949EE7261317B");
        testDeviceIds.add("F88A9376DDD24547EAF0B7E566BA9609");
        testDeviceIds.add("AFB9913802FAB0B925C7861B7674B343");
        testDeviceIds.add("6A9B062DB649672F7E7A660DDAC4BA23");
        testDeviceIds.add("A66DAD71CFEAB0B3275500856700360E");
        testDeviceIds.add("653B9AFE2E54AD9DFC11510E7811BB90");
        testDeviceIds.add("766493E2CE96F06F2668AC8806E04A30");
        testDeviceIds.add("5B42778DD58873AFD3754E76A6AA6186");
        testDeviceIds.add("18186B7EBD23D08051CC471BC421D174");
        return testDeviceIds;
    }

    /**
     * Only the first call sets the test devices and starts SDK initialization; later calls return
     * the same LiveData, which stays false until the completion callback posts true. postValue can
     * be called from any thread and delivers the value on the main thread.
     */
    public static LiveData<Boolean> initAds(Context context) {
        if (consentLiveData == null) {
            consentLiveData = new MutableLiveData<>(false);
            RequestConfiguration.Builder configuration = new RequestConfiguration.Builder();
            configuration.setTestDeviceIds(getTestDeviceIds());
            MobileAds.setRequestConfiguration(configuration.build());
            MobileAds.initialize(context.getApplicationContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                    consentLiveData.postValue(true);
                }
            });
        }
        return consentLiveData;
    }

    /**
     * Copies the bytes, then fills each remaining slot with its own index: 2 bytes padded to 4
     * gives {b0, b1, 2, 3}. blockSize must be at least bytes.length, or the copy throws.
     */
    private static byte[] padBytes(byte[] bytes, int blockSize) {
        byte[] a = new byte[blockSize];
        System.arraycopy(bytes, 0, a, 0, bytes.length);

        for (int i = bytes.length; i < blockSize; i++) {
            a[i] = (byte) i;
        }

        return a;
    }

    /**
     * Supplies the encoded keys that decodeKey combines; getBaseKey is used only when
     * getPackageKey decodes to an existing class.
     */
    public interface AdKeySource {
        byte[] getBaseKey(Context context);

        byte[] getPackageKey(Context context);
    }

}
