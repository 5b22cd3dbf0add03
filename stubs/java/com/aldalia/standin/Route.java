// Stand-in for the payment and TMS hosts: the handler of one path.
package com.aldalia.standin;

public interface Route {
    Response handle(Request req) throws Exception;
}
