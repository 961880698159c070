/*
 * Stand-in for the IGAWorks display-ad SDK's report events.
 */
package com.igaworks.displayad.a;

enum e {
    REQEUST
}
