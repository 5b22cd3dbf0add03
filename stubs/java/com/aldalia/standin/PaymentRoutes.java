// Stand-in for the payment host: sign-in, log, sale and print-details endpoints.
package com.aldalia.standin;

final class PaymentRoutes {
    private PaymentRoutes() {
    }

    static void register() {
    }
}
