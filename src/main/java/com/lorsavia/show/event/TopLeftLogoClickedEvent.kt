/*
 * Has no members, so its type alone is the whole message.
 */
package com.lorsavia.show.event

class TopLeftLogoClickedEvent {
}
