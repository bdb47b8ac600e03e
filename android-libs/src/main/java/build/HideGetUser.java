/*
 * Copies two classes out of the jar named by the first argument through ASM, leaves out one
 * method, and writes each result under the second argument at the same entry path, replacing any
 * file already there.
 */
package build;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Writes compile-only copies of android.content.Context and ContextWrapper without the hidden
 * {@code UserHandle getUser()}, which clashes with the app's OnlineActivity.getUser(). Args: android-all jar, output dir.
 */
public class HideGetUser {
	public static void main(String[] args) throws Exception {
		try (ZipFile jar = new ZipFile(args[0])) {
			for (String name : new String[]{"android/content/Context.class", "android/content/ContextWrapper.class"}) {
				// Flags 0 keep the stack sizes and frames that were read; nothing needs
				// recomputing because a whole method is dropped and no other bytecode changes.
				ClassWriter writer = new ClassWriter(0);
				try (InputStream in = jar.getInputStream(jar.getEntry(name))) {
					new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9, writer) {
						@Override
						public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
							// A null visitor drops the method from the output; name and descriptor
							// must both match, so any other getUser is copied.
							if (method.equals("getUser") && descriptor.equals("()Landroid/os/UserHandle;")) return null;
							return super.visitMethod(access, method, descriptor, signature, exceptions);
						}
					}, 0);
				}
				// The entry name becomes the relative path, e.g.
				// args[1]/android/content/Context.class, so the package folders are created first.
				Path out = Path.of(args[1], name);
				Files.createDirectories(out.getParent());
				Files.write(out, writer.toByteArray());
			}
		}
	}
}
