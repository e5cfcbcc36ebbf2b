/*
 * Maps each protobuf WireFormat.FieldType to a fixed case number from 1 to 18. A switch can then
 * branch on typeMap[type.ordinal()] with numbers that stay put even if the enum's ordinals change.
 */
package unnamed;

import com.google.protobuf.WireFormat.FieldType;

public abstract class FieldTypeSwitchMap {

  /**
   * Sized from FieldType.values(), so any ordinal is a valid index. A type with no assignment
   * reads as 0, which matches no case.
   */
  public static final int[] typeMap = new int[FieldType.values().length];

  static {
    // Each assignment sits in its own try. A constant missing from the FieldType present at
    // runtime raises NoSuchFieldError only for that entry, which then stays 0 while the rest are
    // still filled. For example, DOUBLE gets 1 and BYTES gets 9 wherever they sit in the enum.
    try {
      typeMap[FieldType.DOUBLE.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.FLOAT.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.INT64.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.UINT64.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.INT32.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.FIXED64.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.FIXED32.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.BOOL.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.BYTES.ordinal()] = 9;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.UINT32.ordinal()] = 10;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.SFIXED32.ordinal()] = 11;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.SFIXED64.ordinal()] = 12;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.SINT32.ordinal()] = 13;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.SINT64.ordinal()] = 14;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.STRING.ordinal()] = 15;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.GROUP.ordinal()] = 16;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.MESSAGE.ordinal()] = 17;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      typeMap[FieldType.ENUM.ordinal()] = 18;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
