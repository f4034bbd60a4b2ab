// Stand-in for the reward server client library's (com.techappinnovation.lib) response type.
package com.techappinnovation.lib.req.call;

public class DefResponse {
}
