/*
 * Marker interface: a ValueProvider limited to BaseItem subtypes that adds no members.
 */
package elvemex;

public interface SongSearchCallback<T extends BaseItem> extends ValueProvider<T>{

}
