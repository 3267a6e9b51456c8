/*
 * Message type with no fields or overrides, so IncomingMessage's parsing and handling apply
 * unchanged.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;

public final class EmptyResponse extends IncomingMessage
{
}
