/*
 * A pair of a required tag and an optional value, compared by both fields. equals accepts only
 * objects of exactly this class, and two pairs with equal tag and value always produce equal
 * hashes.
 */
package unnamed;

import java.util.Objects;

public final class TaggedValue {
   public final String tag;
   public final String value;

   public TaggedValue(String tag, String value) {
      // tag must be non-null; value may be any string.
      this.tag = FourCcUtil.requireNonNullString(tag);
      this.value = value;
   }

   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj != null && TaggedValue.class == obj.getClass()) {
         TaggedValue other = (TaggedValue)obj;
         return Objects.equals(this.tag, other.tag) && Objects.equals(this.value, other.value);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // A null value hashes to 0, so such a pair's hash is just the tag's hash.
      int valueHash = Objects.hashCode(this.value);
      String tag = this.tag;
      int tagHash;
      if (tag != null) {
         tagHash = tag.hashCode();
      } else {
         tagHash = 0;
      }

      // Combines as valueHash * 31 + tagHash.
      return valueHash * 31 + tagHash;
   }

   static {
      // Runs once at class load, before any instance is made.
      FourCcUtil.requireFieldIndex(0);
      FourCcUtil.requireFieldIndex(1);
   }
}
