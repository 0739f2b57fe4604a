/*
 * Class with no fields or behaviour beyond an explicit no-argument constructor.
 */
package app.account.model;

public class EmptyModel {
    public EmptyModel() {
        super();
    }
}
