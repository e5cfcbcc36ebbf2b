/*
 * Growable list of primitive ints kept in array[0..size), with spare capacity beyond size.
 * Mutators first call ensureMutable, and those that change the size also bump modCount; set only
 * overwrites a slot. get and add delegate to getInt and addInt. equals and addAll take primitive
 * fast paths when the other side is also an IntArrayList.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class IntArrayList extends AbstractProtobufList<Integer> implements RandomAccess, PrimitiveNonBoxingCollection {

  static {
    new IntArrayList().makeImmutable();
  }

  /**
   * Only the first size slots hold elements. Slots past size may hold stale values and are ignored
   * by equals and hashCode.
   */
  public int[] array;
  public int size;

  public IntArrayList() {
    this(new int[10], 0);
  }

  public IntArrayList(int[] array, int size) {
    this.array = array;
    this.size = size;
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    ensureMutable();
    // Tail elements from toIndex slide left onto fromIndex. For size 5 and range [1,3),
    // array[3..5) is copied to [1..3) and size becomes 3.
    if (toIndex < fromIndex) {
      throw new IndexOutOfBoundsException("toIndex < fromIndex");
    }

    System.arraycopy(array, toIndex, array, fromIndex, size - toIndex);
    size -= (toIndex - fromIndex);
    modCount++;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof IntArrayList)) {
      // Any other object is judged by the parent class's equals.
      return super.equals(o);
    }
    IntArrayList other = (IntArrayList) o;
    if (size != other.size) {
      return false;
    }

    final int[] arr = other.array;
    for (int i = 0; i < size; i++) {
      if (array[i] != arr[i]) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    for (int i = 0; i < size; i++) {
      // Uses the same formula as List.hashCode over boxed Integers, so it agrees with other lists
      // holding the same values. For [1, 2] it gives 31*(31*1+1)+2 = 994, wrapping on overflow.
      result = (31 * result) + array[i];
    }
    return result;
  }

  @Override
  public PrimitiveNonBoxingCollection mutableCopy(int capacity) {
    if (capacity < size) {
      throw new IllegalArgumentException();
    }
    // Copies into an array of exactly capacity slots; the extra slots are zero and lie beyond
    // size.
    return new IntArrayList(Arrays.copyOf(array, capacity), size);
  }

  @Override
  public boolean addAll(Collection<? extends Integer> collection) {
    ensureMutable();

    Internal.checkNotNull(collection);

    // We specialize when adding another IntArrayList to avoid boxing elements.
    if (!(collection instanceof IntArrayList)) {
      return super.addAll(collection);
    }

    IntArrayList list = (IntArrayList) collection;
    if (list.size == 0) {
      return false;
    }

    // Room left before size would pass Integer.MAX_VALUE; if the incoming list is larger, the sum
    // would overflow int.
    int overflow = Integer.MAX_VALUE - size;
    if (overflow < list.size) {
      // We can't actually represent a list this large.
      throw new OutOfMemoryError();
    }

    int newSize = size + list.size;
    // Grows to exactly the combined size, leaving no spare capacity.
    if (newSize > array.length) {
      array = Arrays.copyOf(array, newSize);
    }

    System.arraycopy(list.array, 0, array, size, list.size);
    size = newSize;
    modCount++;
    return true;
  }

  @Override
  public boolean remove(Object o) {
    ensureMutable();
    for (int i = 0; i < size; i++) {
      // array[i] is boxed to Integer here, so only an Integer of equal value matches and a null o
      // throws NullPointerException. Only the first match is removed.
      if (o.equals(array[i])) {
        System.arraycopy(array, i + 1, array, i, size - i - 1);
        size--;
        modCount++;
        return true;
      }
    }
    return false;
  }

  @Override
  public Integer set(int index, Integer element) {
    // Unboxing happens before ensureMutable, so a null element throws NullPointerException even on
    // an immutable list.
    int value = element;
    ensureMutable();
    checkIndex(index);
    int previousValue = array[index];
    array[index] = value;
    return previousValue;
  }

  @Override
  public void add(int index, Integer element) {
    addInt(index, element);
  }

  @Override
  public Integer remove(int index) {
    ensureMutable();
    checkIndex(index);
    int value = array[index];
    if (index < size - 1) {
      System.arraycopy(array, index + 1, array, index, size - index - 1);
    }
    size--;
    modCount++;
    return value;
  }

  @Override
  public Integer get(int index) {
    return getInt(index);
  }


  public int getInt(int index) {
    checkIndex(index);
    return array[index];
  }

  @Override
  public int size() {
    return size;
  }

  public void addInt(int element) {
    addInt(size, element);
  }

  public void addInt(int index, int element) {
    ensureMutable();
    // index may equal size, which appends.
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }

    // Only a full array, where size equals its length, triggers a resize.
    if (size < array.length) {
      // Shift everything over to make room
      System.arraycopy(array, index, array, index + 1, size - index);
    } else {
      // Resize to 1.5x the size
      int length = ((size * 3) / 2) + 1;
      // The +1 lets an empty backing array grow: size 0 gives length 1, and size 10 gives 16.
      int[] newArray = new int[length];

      // Copy the first part directly
      System.arraycopy(array, 0, newArray, 0, index);

      // Copy the rest shifted over by one to make room
      System.arraycopy(array, index, newArray, index + 1, size - index);
      array = newArray;
    }

    array[index] = element;
    size++;
    modCount++;
  }

  public void checkIndex(int index) {
    // Valid indexes run from 0 to size - 1; capacity past size is not addressable.
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
    }
  }

  public String outOfBoundsMessage(int index) {
    // For index 12 and size 10 this reads "Index:12, Size:10".
    return "Index:" + index + ", Size:" + size;
  }
}
