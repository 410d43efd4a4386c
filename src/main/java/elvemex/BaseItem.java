package elvemex;

/**
 * The base of the items a SongSearchCallback gives.
 */
public interface BaseItem extends BaseValue {
}
