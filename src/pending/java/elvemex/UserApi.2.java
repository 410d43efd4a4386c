package elvemex;

/**
 * Carries no members of its own. Everything comes from BaseApi.
 */
public interface UserApi extends BaseApi {

}
