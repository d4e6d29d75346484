/**
 * A doubly linked list of objects kept sorted by compare, smallest first, with a cursor for walks.
 * Objects that compare equal keep the order they were added in.
 */
abstract class ObjectComparator {
  private ListNode head;
  private ListNode tail;
  /**
   * The node last returned or sought; null before the first node.
   */
  private ListNode cursor;
  private int count;

  ObjectComparator(byte kind) {}

  protected abstract int compare(Object left, Object right);

  public final void add(Object value) {
    ListNode node = new ListNode(this);
    ListNode.setValue(node, value);
    ListNode after = this.head;
    while (after != null && compare(value, ListNode.getValue(after)) >= 0) {
      after = ListNode.getNext(after);
    }
    ListNode before = after == null ? this.tail : ListNode.getPrev(after);
    ListNode.setPrev(node, before);
    ListNode.setNext(node, after);
    if (before == null) this.head = node; else ListNode.setNext(before, node);
    if (after == null) this.tail = node; else ListNode.setPrev(after, node);
    this.count++;
  }

  public final void remove(Object value) {
    ListNode node = find(value);
    ListNode before = ListNode.getPrev(node);
    ListNode after = ListNode.getNext(node);
    if (before == null) this.head = after; else ListNode.setNext(before, after);
    if (after == null) this.tail = before; else ListNode.setPrev(after, before);
    if (this.cursor == node) this.cursor = before;
    this.count--;
  }

  /**
   * Puts the cursor on the value, so next and previous walk from it.
   */
  public final void seek(Object value) {
    this.cursor = find(value);
  }

  /**
   * The value after the cursor; at the end null, or with wrap the first value.
   */
  public final Object next(boolean wrap) {
    ListNode node = this.cursor == null ? this.head : ListNode.getNext(this.cursor);
    if (node == null && wrap) node = this.head;
    if (node == null) return null;
    this.cursor = node;
    return ListNode.getValue(node);
  }

  /**
   * The value before the cursor; at the start null, or with wrap the last value.
   */
  public final Object previous(boolean wrap) {
    ListNode node = this.cursor == null ? null : ListNode.getPrev(this.cursor);
    if (node == null && wrap) node = this.tail;
    if (node == null) return null;
    this.cursor = node;
    return ListNode.getValue(node);
  }

  /**
   * Sorts the value in again after its position changed.
   */
  public final void reposition(Object value) {
    remove(value);
    add(value);
  }

  public final void rewind() {
    this.cursor = null;
  }

  public final int size() {
    return this.count;
  }

  private ListNode find(Object value) {
    ListNode node = this.head;
    while (node != null && ListNode.getValue(node) != value) {
      node = ListNode.getNext(node);
    }
    return node;
  }
}
