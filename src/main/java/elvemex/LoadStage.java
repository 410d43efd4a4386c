/*
 * Names five loading stages; ordinal() follows the declared order, starting at GetMGInfo.
 */
package elvemex;

public enum LoadStage {
   GetMGInfo,
   LoadCore,
   LoadPackage,
   LoadPlugin,
   LoadGame;

   private LoadStage() {
   }
}
