/*
 * Checks that base64ToInventory returns null for null, for text that isn't Base64 and for Base64
 * that holds no inventory, and that PlayerInventories turns such a null main inventory into an
 * empty array.
 */
package ixvevex.restapi.inventories;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class InventorySerializerTest {
    @Test
    void unsavedOrUnreadableInventoryIsEmpty() {
        assertNull(InventorySerializer.base64ToInventory(null));
        assertNull(InventorySerializer.base64ToInventory("not base64 at all!"));
        assertNull(InventorySerializer.base64ToInventory("bm90IGFuIG9iamVjdCBzdHJlYW0="));
        assertEquals(0, new PlayerInventories(InventorySerializer.base64ToInventory("garbage"), null).getMainInventory().length);
    }
}
