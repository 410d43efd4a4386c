package elvemex;

/**
 * General purpose interface for Extra Fields.
 */
public interface ZipExtraField extends BaseZipField {
}
