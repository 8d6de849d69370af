package unnamed;

import java.util.Objects;

public final class e20 {
   public final String tag;
   public final String value;

   public e20(String tag, String value) {
      // tag must be non-null; value may be any string.
      this.tag = FourCcUtil.requireNonNullString(tag);
      this.value = value;
   }

   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj != null && e20.class == obj.getClass()) {
         e20 other = (e20)obj;
         return Objects.equals(this.tag, other.tag) && Objects.equals(this.value, other.value);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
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
      FourCcUtil.requireFieldIndex(0);
      FourCcUtil.requireFieldIndex(1);
   }
}
