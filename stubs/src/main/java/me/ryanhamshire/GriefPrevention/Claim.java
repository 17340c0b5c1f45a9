// Stand-in for GriefPrevention's Claim: the object GriefPreventionHook gets back for a claimed location.
package me.ryanhamshire.GriefPrevention;

public record Claim(String world) {
}
