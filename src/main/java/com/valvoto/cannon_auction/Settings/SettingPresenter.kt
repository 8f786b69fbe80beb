/*
 * Declares an empty settings presenter interface that has no members to implement.
 */
package com.valvoto.cannon_auction.Settings

interface SettingPresenter {
}
