/**
 * Doubly linked list node holding one value, with static accessors that read and set its previous
 * node, next node and value.
 */
final class ListNode {
  private ListNode prev;
  private Object value;
  private ListNode next;

  ListNode(ObjectComparator comparator) {}

  static void setValue(ListNode node, Object value) {
    node.value = value;
  }

  static void setPrev(ListNode node, ListNode prev) {
    node.prev = prev;
  }

  static void setNext(ListNode node, ListNode next) {
    node.next = next;
  }

  static ListNode getNext(ListNode node) {
    return node.next;
  }

  static Object getValue(ListNode node) {
    return node.value;
  }

  static ListNode getPrev(ListNode node) {
    return node.prev;
  }
}
