/*
 * Callbacks a delete task runs before it starts and after it finishes.
 */
package com.gmail.ttea.studio.cm;

public interface DeleteListener
{

    void onDeleteStart ();

    void onDeleteComplete (String result_msg);

}
