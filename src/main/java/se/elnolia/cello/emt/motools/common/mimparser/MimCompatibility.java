/*
 * Calls the deprecated, obsolete and interface-only getters of model entities while tolerating a
 * model library that lacks them at runtime. Each public method classifies the entity, then
 * consults two shared tables indexed by method ordinal and entity ordinal: one records whether the
 * call was ever attempted, the other whether it succeeded. The first call for each pair tries the
 * getter and catches NoSuchMethodError; later calls either forward directly or return the default
 * without trying. Defaults are null for the string getters and false for isInterfaceOnly.
 */
package se.elnolia.cello.emt.motools.common.mimparser;

import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.mimparser.MomEnumMember;
import se.elnolia.cello.mimparser.MomStructMember;

public class MimCompatibility {

  /**
   * True once a getter has returned normally for that entity kind; 3 rows by 5 columns, though the
   * UNKNOWN column is only touched by the static block.
   */
  static boolean[][] availableMethods = new boolean[Methods.values().length][Entities.values().length];
  /**
   * True once a call was attempted for the pair, whether or not it succeeded.
   */
  static boolean[][] testedMethods = new boolean[Methods.values().length][Entities.values().length];

  static {
    for (Methods method : Methods.values()) {
      for (Entities entity : Entities.values()) {
        availableMethods[method.ordinal()][entity.ordinal()] = false;
        testedMethods[method.ordinal()][entity.ordinal()] = false;
      }
    }
  }

  public static String getDeprecated(MomEntity momEntity) {
    String deprecated = null;

    Methods method = Methods.GET_DEPRECATED;
    Entities entity = Entities.getEnum4Entity(momEntity);

    // UNKNOWN entities, null included, skip the tables and return null.
    if (entity != Entities.UNKNOWN) {
      if (testedMethods[method.ordinal()][entity.ordinal()]) {
        if (availableMethods[method.ordinal()][entity.ordinal()]) {
          deprecated = forwardGetDeprecated(entity, momEntity);
        }
      } else {
        try {
          // Marked before the call so a pair whose getter throws is never retried: a struct member
          // lacking getDeprecated sets cell [0][4] tested, the error is caught, and later calls
          // return null at once.
          testedMethods[method.ordinal()][entity.ordinal()] = true;
          deprecated = forwardGetDeprecated(entity, momEntity);
          // Reached only if the getter returned normally.
          availableMethods[method.ordinal()][entity.ordinal()] = true;
        } catch (NoSuchMethodError e) {
          // Do nothing as we already listed this method as not available.
        }
      }
    }

    return deprecated;
  }

  public static String getObsolete(MomEntity momEntity) {
    String obsolete = null;

    Methods method = Methods.GET_OBSOLETE;
    Entities entity = Entities.getEnum4Entity(momEntity);

    // Same tested/available scheme as getDeprecated, on the GET_OBSOLETE row.
    if (entity != Entities.UNKNOWN) {
      if (testedMethods[method.ordinal()][entity.ordinal()]) {
        if (availableMethods[method.ordinal()][entity.ordinal()]) {
          obsolete = forwardGetObsolete(entity, momEntity);
        }
      } else {
        try {
          testedMethods[method.ordinal()][entity.ordinal()] = true;
          obsolete = forwardGetObsolete(entity, momEntity);
          availableMethods[method.ordinal()][entity.ordinal()] = true;
        } catch (NoSuchMethodError e) {
          // Do nothing as we already listed this method as not available.
        }
      }
    }

    return obsolete;
  }

  /**
   * Enum and struct members have no forwarding case, so their pair is marked available and the
   * result is always false.
   */
  public static boolean isInterfaceOnly(MomEntity momEntity) {
    boolean interfaceOnly = false;

    Methods method = Methods.IS_INTERFACE_ONLY;
    Entities entity = Entities.getEnum4Entity(momEntity);

    if (entity != Entities.UNKNOWN) {
      if (testedMethods[method.ordinal()][entity.ordinal()]) {
        if (availableMethods[method.ordinal()][entity.ordinal()]) {
          interfaceOnly = forwardIsInterfaceOnly(entity, momEntity);
        }
      } else {
        try {
          testedMethods[method.ordinal()][entity.ordinal()] = true;
          interfaceOnly = forwardIsInterfaceOnly(entity, momEntity);
          availableMethods[method.ordinal()][entity.ordinal()] = true;
        } catch (NoSuchMethodError e) {
          // Do nothing as we already listed this method as not available.
        }
      }
    }

    return interfaceOnly;
  }

  /**
   * Callers pass the kind derived from this same object, so each cast matches; the trailing null
   * covers UNKNOWN.
   */
  private static String forwardGetDeprecated(Entities entity, MomEntity momEntity) {
    switch (entity) {

      case ACTION: {
        MomAction momAction = (MomAction) momEntity;
        return momAction.getDeprecated();
      }

      case ATTRIBUTE: {
        MomAttribute momAttribute = (MomAttribute) momEntity;
        return momAttribute.getDeprecated();
      }

      case ENUM_MEMBER: {
        MomEnumMember momEnumMember = (MomEnumMember) momEntity;
        return momEnumMember.getDeprecated();
      }

      case STRUCT_MEMBER: {
        MomStructMember momStructMember = (MomStructMember) momEntity;
        return momStructMember.getDeprecated();
      }

    }

    return null;
  }

  private static String forwardGetObsolete(Entities entity, MomEntity momEntity) {
    switch (entity) {

      case ACTION: {
        MomAction momAction = (MomAction) momEntity;
        return momAction.getObsolete();
      }

      case ATTRIBUTE: {
        MomAttribute momAttribute = (MomAttribute) momEntity;
        return momAttribute.getObsolete();
      }

      case ENUM_MEMBER: {
        MomEnumMember momEnumMember = (MomEnumMember) momEntity;
        return momEnumMember.getObsolete();
      }

      case STRUCT_MEMBER: {
        MomStructMember momStructMember = (MomStructMember) momEntity;
        return momStructMember.getObsolete();
      }

    }

    return null;
  }

  /**
   * Only actions and attributes are forwarded; other kinds return false.
   */
  private static boolean forwardIsInterfaceOnly(Entities entity, MomEntity momEntity) {

    switch (entity) {

      case ACTION: {
        MomAction momAction = (MomAction) momEntity;
        return momAction.isInterfaceOnly();
      }

      case ATTRIBUTE: {
        MomAttribute momAttribute = (MomAttribute) momEntity;
        return momAttribute.isInterfaceOnly();
      }
    }

    return false;
  }

}
