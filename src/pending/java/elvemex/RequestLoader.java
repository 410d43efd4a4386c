/*
 * One-method contract that loads a LoadResult from options, a URL array and a flag, and may throw
 * ApiException.
 */
package elvemex;

public interface RequestLoader {

    LoadResult load(Options options, String[] dxUrl, boolean b) throws ApiException;

}
