package com.dranovex.racing.speed;

/**
 * A purchase in progress with the billing service.
 */
final class PaySession {
}
