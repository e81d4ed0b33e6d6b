/*
 * A message subtype that carries only an address, adding no state.
 */
package com.brivitra.switchboard.messaging;

public class ErrorMessage<Address> extends Message<Address> {
    protected ErrorMessage(Address address) {
        super(address);
    }
}
