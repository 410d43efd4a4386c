/*
 * Holds report fields and derives results from them. When the inherited enabled flag is set,
 * getResultCode returns 2 if ReportUtils accepts the secret and 1 otherwise; when it is not set,
 * it returns 3 for an APPKEY_ERROR code and 2 for any other code.
 */
package elvemex;

public class ReportResponse extends BaseResponse {
   public String appKey;
   public String timestamp;
   public String nonce;
   public String version;
   public String sign;
   public String message = "";
   public String status;
   public String secret;
   public String userId;

   public ReportResponse() {
   }

   public int getResultCode() {
      if (this.enabled) {
         return ReportUtils.isValidSecret(this.secret) ? 2 : 1;
      } else {
         return "APPKEY_ERROR".equals(this.errorCode) ? 3 : 2;
      }
   }

   public boolean isSuccess() {
      // A null status, or any status other than "1", counts as failure.
      return "1".equals(this.status);
   }

   public String getVersion() {
      return this.version == null ? "0" : this.version;
   }
}
