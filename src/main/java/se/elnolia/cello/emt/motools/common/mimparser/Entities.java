/*
 * Maps a parsed model entity to a constant by checking its runtime class against four model types,
 * so callers can switch on its kind and index tables by ordinal.
 */
package se.elnolia.cello.emt.motools.common.mimparser;

import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.mimparser.MomEnumMember;
import se.elnolia.cello.mimparser.MomStructMember;

public enum Entities {
  UNKNOWN,
  ACTION,
  ATTRIBUTE,
  ENUM_MEMBER,
  STRUCT_MEMBER;

  public static Entities getEnum4Entity(MomEntity momEntity) {

    if (momEntity instanceof MomAction) {
      return ACTION;
    }

    if (momEntity instanceof MomAttribute) {
      return ATTRIBUTE;
    }

    if (momEntity instanceof MomEnumMember) {
      return ENUM_MEMBER;
    }

    if (momEntity instanceof MomStructMember) {
      return STRUCT_MEMBER;
    }

    // Null or any other type lands here.
    return UNKNOWN;
  }

}
