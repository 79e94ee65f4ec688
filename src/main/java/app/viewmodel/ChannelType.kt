/*
 * The constant order matters: inserting one shifts every ordinal branch.
 */
package app.viewmodel

/**
 * The game whose channel JSON is fetched; the game-config callback branches on the ordinal
 * (1 POGO, 2 MHN, any other DQW), so SOCIAL holds ordinal 0.
 */
enum class ChannelType {
    SOCIAL,
    POGO,
    MHN,
    DQW
}
