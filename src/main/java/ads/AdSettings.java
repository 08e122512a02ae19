/*
 * Holds one flag; when it is set, AdSupportActivity skips ad setup and loading.
 */
package ads;

public class AdSettings {

    public boolean disabled;

}
