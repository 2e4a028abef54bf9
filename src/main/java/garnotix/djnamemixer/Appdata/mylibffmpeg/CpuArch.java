/*
 * Names the CPU architectures ARMv7 and x86, plus NONE.
 */
package garnotix.djnamemixer.Appdata.mylibffmpeg;

public enum CpuArch {
    ARMv7,
    x86,
    NONE
}
