// Stand-in for the platform: a form plug-in.
package kd.bos.form.plugin;

public interface IFormPlugin {
}
