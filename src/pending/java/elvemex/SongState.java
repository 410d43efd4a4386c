/*
 * Read-mostly state view: version, settable typed option values, counts, index, owner and
 * settings.
 */
package elvemex;

public interface SongState {
   int getVersion();

   <T> T getValue(BootstrapOptions<T> option);

   <T> boolean setValue(BootstrapOptions<T> option, T value);

   <T extends Writable> T getWritable();

   int getCount();

   int getIndex();

   @Deprecated
   boolean isLegacy();

   Owner getOwner();

   int getSize();

   OptionsBuilder getSettings();

   boolean isReady();

}
