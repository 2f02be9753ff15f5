/*
 * The single method returns the experiment tag list as the ClientEvent nano message.
 */
package com.velbeno.gifshow.log;

import com.kuaishou.client.log.event.packages.nano.ClientEvent;

/**
 * Gives the experiment tags of the pages visited, for the page's url package.
 */
public interface IExpTagListProvider {
  ClientEvent.ExpTagTransList getExpTagTrans();
}
