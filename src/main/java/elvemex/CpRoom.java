package elvemex;

import java.io.Serializable;

/**
 * One entry of a family's CP room list, as FamilyGroupApi parses it; no caller reads its fields.
 */
public class CpRoom implements Serializable {
}
